/*
 * Bundles a uid, a title and a cover URL, all stored exactly as passed to the single constructor,
 * with no null checks.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 显示分享底部面板
 */

public class ShowShareBottomSheetEvent {

    public int uid;
    public String title;
    public String coverUrl;

    public ShowShareBottomSheetEvent(int uid, String title, String coverUrl) {
        this.uid = uid;
        this.title = title;
        this.coverUrl = coverUrl;
    }
}
