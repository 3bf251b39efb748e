/*
 * Carries a VideoInfo plus an int from and an optional int flag; the two-argument constructor
 * leaves flag at 0, so a receiver cannot tell an omitted flag from an explicit 0.
 */
package com.bririza.miaomiaovr.model.event;

import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * 显示分享面板
 */

public class ShowSharePanelEvent {
    public VideoInfo videoInfo;
    public int from;
    public int flag;

    public ShowSharePanelEvent(int from, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.from = from;
    }

    public ShowSharePanelEvent(int from, int flag, VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.from = from;
        this.flag = flag;
    }
}
