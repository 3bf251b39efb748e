package com.bririza.miaomiaovr.notice.helper;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * One push notice: title, text, the channel it posts on and what a tap opens.
 */
public class NoticeBuilder {
    private final String title;
    private final String content;
    private String channel = "default";
    private PendingIntent pendingIntent;

    public NoticeBuilder(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public NoticeBuilder setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public NoticeBuilder setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
        return this;
    }

    public String getChannel() {
        return channel;
    }

    /** Uses the app icon; a tap opens the pending intent and removes the notice. */
    public Notification build(Context context) {
        return new NotificationCompat.Builder(context, channel)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build();
    }
}
