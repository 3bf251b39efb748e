// A small working replacement of the Hyphenate chat SDK's EMChatManager: conversations in memory, keyed by
// the other side's user name; a sent message is stored in its conversation and read back from it.
package com.hyphenate.chat;

import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new LinkedHashMap<>();

    /** The conversation with this user, created empty when there is none yet. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = conversations.get(username);
        if (conversation == null) {
            conversation = new EMConversation();
            conversations.put(username, conversation);
        }
        return conversation;
    }

    /** Stores the message in the conversation with its receiver (there is no chat server to send it to). */
    public void sendMessage(EMMessage message) {
        getConversation(message.getTo()).appendMessage(message);
    }

    synchronized void clear() {
        conversations.clear();
    }
}
