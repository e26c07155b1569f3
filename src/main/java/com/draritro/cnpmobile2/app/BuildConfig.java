package com.draritro.cnpmobile2.app;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.draritro.cnpmobile2.app";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 133;
    public static final String VERSION_NAME = "2.3.33";
}
