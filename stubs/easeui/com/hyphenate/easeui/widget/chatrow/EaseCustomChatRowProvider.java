// A small replacement of the old EaseUI's EaseCustomChatRowProvider: the type a chat helper returns to add
// its own message rows (the app returns none, so it has no members here).
package com.hyphenate.easeui.widget.chatrow;

public interface EaseCustomChatRowProvider {
}
