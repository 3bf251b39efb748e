// A plain stand-in for the GeTui push SDK's PushManager: there is no push server here, so it only keeps
// whether push is initialized and switched on, and which service receives messages; no message arrives
// unless one is handed to that GTIntentService.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    private boolean initialized;
    private boolean pushOn = true;
    private Class<? extends GTIntentService> intentService;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized <T extends Service> void initialize(Context context, Class<T> userServiceClass) {
        initialized = true;
    }

    public synchronized <T extends GTIntentService> void registerPushIntentService(Context context, Class<T> userIntentService) {
        intentService = userIntentService;
    }

    public synchronized void turnOnPush(Context context) {
        pushOn = true;
    }

    public synchronized void turnOffPush(Context context) {
        pushOn = false;
    }

    /** On once initialized, unless switched off. */
    public synchronized boolean isPushTurnedOn(Context context) {
        return initialized && pushOn;
    }

    public synchronized void stopService(Context context) {
        initialized = false;
    }
}
