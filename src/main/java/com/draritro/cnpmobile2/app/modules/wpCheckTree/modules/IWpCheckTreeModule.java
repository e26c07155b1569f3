/*
 * Names the Bundle argument keys that check-tree modules read from getArguments(), such as the
 * point UUID, label, stored value and options JSON.
 */
package com.draritro.cnpmobile2.app.modules.wpCheckTree.modules;

public interface IWpCheckTreeModule {
    public static String PARAMETER_UUID = "uuid";
    public static String PARAMETER_NAME = "name";
    public static String PARAMETER_VALUE = "value";
    public static String PARAMETER_OPTIONS_JSON = "optionsJson";
    public static String PARAMETER_PLACE_UUID = "workplaceUuid";
    public static String PARAMETER_IMG_IDS = "imageIds";
    public static String PARAMETER_IMG_PATH = "imagePath";
}
