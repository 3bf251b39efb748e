package com.bririza.miaomiaovr.main.fragment;

/**
 * The messages tab as the chat screen sees it: only whether a chat screen is in front.
 */
public class MessageFragment {

    /** True while a chat screen is shown (set by ChatActivity). */
    public static boolean isOnMessageActivity;
}
