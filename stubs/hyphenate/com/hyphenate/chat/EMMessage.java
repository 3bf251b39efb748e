// A small working replacement of the Hyphenate chat SDK's EMMessage: a text message with its id, receiver,
// string attributes, kept in memory. Only sent messages exist here (no chat server delivers any).
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
    private static final AtomicLong NEXT_ID = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(NEXT_ID.incrementAndGet());
    private final Map<String, String> attributes = new HashMap<>();
    private final String to;
    private EMMessageBody body;

    private EMMessage(String to) {
        this.to = to;
    }

    /** A text message to send to username. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(username);
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public void setAttribute(String attribute, String value) {
        attributes.put(attribute, value);
    }
}
