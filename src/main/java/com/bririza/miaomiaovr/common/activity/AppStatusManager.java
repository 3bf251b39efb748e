package com.bririza.miaomiaovr.common.activity;

/**
 * Holds the app's start status: the splash screen sets it once the app has started normally.
 */
public class AppStatusManager {
    private static final AppStatusManager INSTANCE = new AppStatusManager();
    private int appStatus;

    public static AppStatusManager getInstance() {
        return INSTANCE;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }

    public int getAppStatus() {
        return appStatus;
    }
}
