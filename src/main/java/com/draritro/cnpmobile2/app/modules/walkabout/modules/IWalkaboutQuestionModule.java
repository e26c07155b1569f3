/*
 * Defines the argument keys and answer-type codes shared by the walkabout question fragments, plus
 * a default completion check.
 */
package com.draritro.cnpmobile2.app.modules.walkabout.modules;

public interface IWalkaboutQuestionModule
{
    public static final String PARAMETER_UUID = "uuid";
    /**
     * Same key string as PARAMETER_UUID, so both read one bundle entry.
     */
    public static final String PARAMETER_ANSWER_UUID = "uuid";
    public static final String PARAMETER_NAME = "name";
    public static final String PARAMETER_ANSWER_TYPE = "answerType";
    public static final String PARAMETER_VALUE = "value";
    public static final String PARAMETER_OPTIONS_JSON = "optionsJson";
    public static final String PARAMETER_IMG_IDS = "imageIds";
    public static final String PARAMETER_IMG_PATH = "imagePath";

    static final int PARAMETER_ANSWER_TYPE_WP = 9987373;
    static final int PARAMETER_ANSWER_TYPE_WP_CHECK = 9987372;

    /**
     * Static, so it is not inherited; the isDone methods in the fragment classes stand apart from
     * this one.
     */
    public static boolean isDone(String value)
    {
        return false;
    }
}
