/*
 * Constants naming the argument Bundle keys that the audit answer fragments read in onCreateView.
 */
package com.draritro.cnpmobile2.app.modules.audit.modules;

/**
 * parameter keys for supported audit modules/questions
 */
public interface IAuditModule {
    String PARAMETER_NAME = "name";
    String PARAMETER_UUID = "uuid";
    String PARAMETER_VALUE = "value";
    String PARAMETER_OPTIONS_JSON = "optionsJson";
    String PARAMETER_IMG_IDS = "imageIds";
    String PARAMETER_IMG_PATH = "imagePath";
    /**
     * Shares the key "uuid" with PARAMETER_UUID, so both name the same Bundle entry.
     */
    String PARAMETER_ANSWER_UUID = "uuid";
}
