package com.zendeza.cloud;

public final class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.zendeza.cloud";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = 10;
    public final static String VERSION_NAME = "1.1.0";
    @Deprecated
    public final static String LEGACY_APPLICATION_ID = APPLICATION_ID;
}
