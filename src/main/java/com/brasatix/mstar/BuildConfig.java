package com.brasatix.mstar;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.brasatix.mstar";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "1.41";
    public static final int VERSION_CODE = 37;
}
