/*
 * Carries one public int, workId, copied unchecked from the constructor argument.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 播放视频事件
 */

public class PlayVideoEvent {
    public int workId;

    public PlayVideoEvent(int workId) {
        this.workId = workId;
    }
}
