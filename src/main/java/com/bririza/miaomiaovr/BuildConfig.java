package com.bririza.miaomiaovr;

public final class BuildConfig {
    public static final boolean debug = false;
    public static final String applicationId = "com.bririza.miaomiaovr";
    public static final String buildType = "release";
    public static final String flavor = "";
    public static final int versionCode = 21;
    public static final String versionName = "1.1.10";
}
