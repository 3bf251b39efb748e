package com.bririza.miaomiaovr.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service MainActivity hands to PushManager.initialize: it only has to exist and run;
 * messages reach the app through GeTuiIntentService.
 */
public class GeTuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
