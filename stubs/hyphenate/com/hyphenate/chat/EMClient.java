// A small working replacement of the Hyphenate (Easemob) chat SDK's EMClient: the served AAR needs Android
// native libraries that can't load here, so chats are kept in memory by EMChatManager / EMContactManager.
package com.hyphenate.chat;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** Ends the session: the session's conversations and blacklist are dropped. Returns 0 (no error). */
    public int logout(boolean unbindToken) {
        chatManager.clear();
        contactManager.clear();
        return 0;
    }
}
