package com.bririza.miaomiaovr.notice.helper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

/**
 * Data this device keeps for the signed-in user: one notification id per notice kind, so a newer
 * notice of a kind replaces the older one. A kind key reads "Name#channel label", e.g.
 * "SysNotice#系统消息".
 */
public class LocalDataManager {
    private static final String PREFS = "local_data";
    private static final String NEXT_ID = "next_notice_id";
    private static LocalDataManager instance;

    private final Context context;
    private final SharedPreferences prefs;

    private LocalDataManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized LocalDataManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalDataManager(context);
        }
        return instance;
    }

    /** The kind's id, handed out in order (1, 2, ...) the first time a kind is asked for. */
    public synchronized int getNoticeId(String key) {
        int id = prefs.getInt(key, 0);
        if (id == 0) {
            id = prefs.getInt(NEXT_ID, 1);
            prefs.edit().putInt(key, id).putInt(NEXT_ID, id + 1).apply();
        }
        return id;
    }

    /** Posts the notice under its kind's id, creating its channel (labelled after '#') if needed. */
    public void showNotice(String key, NoticeBuilder builder) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String label = key.contains("#") ? key.substring(key.indexOf('#') + 1) : key;
            manager.createNotificationChannel(new NotificationChannel(builder.getChannel(), label,
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(getNoticeId(key), builder.build(context));
    }

    /** On sign-out: removes the posted notices and forgets the ids. */
    public void clearUserData() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancelAll();
        }
        prefs.edit().clear().apply();
    }
}
