package com.android.base.tools;

import org.greenrobot.eventbus.EventBus;

/**
 * Sign-in state on the EventBus: a sticky LoginEvent while signed in.
 */
public class EventBusHelper {

    /** Posted (sticky) after a sign-in, so subscribers that register later still see it. */
    public static class LoginEvent {
    }

    public static void postLoginEvent() {
        EventBus.getDefault().postSticky(new LoginEvent());
    }

    /** On sign-out: drops every sticky event, the login one included. */
    public static void clear() {
        EventBus.getDefault().removeAllStickyEvents();
    }
}
