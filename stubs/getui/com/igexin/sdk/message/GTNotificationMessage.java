// A plain stand-in for the GeTui push SDK's GTNotificationMessage: a shown notification and its title.
package com.igexin.sdk.message;

public class GTNotificationMessage {
    private final String title;

    public GTNotificationMessage(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
