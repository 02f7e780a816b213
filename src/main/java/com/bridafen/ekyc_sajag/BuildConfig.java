package com.bridafen.ekyc_sajag;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("false");
    public static final String APPLICATION_ID = "com.bridafen.ekyc_smifs";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "4.9";
    public static final int VERSION_CODE = 49;
}
