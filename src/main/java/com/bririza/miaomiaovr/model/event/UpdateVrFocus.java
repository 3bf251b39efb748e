/*
 * Wraps a single VideoInfo reference behind a getter and setter; since the setter can replace it
 * after construction, a reader sees whatever was set last.
 */
package com.bririza.miaomiaovr.model.event;

import com.bririza.miaomiaovr.model.VideoInfo;

/**
 * 更新VR关注页面
 */

public class UpdateVrFocus {

    private VideoInfo videoInfo;

    public UpdateVrFocus(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }
}
