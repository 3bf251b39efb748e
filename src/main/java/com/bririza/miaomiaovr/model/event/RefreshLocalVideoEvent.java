/*
 * Wraps one public int, index, taken as given from the constructor.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新本地缓存视频
 */

public class RefreshLocalVideoEvent {

    public int index;

    public RefreshLocalVideoEvent(int index) {
        this.index = index;
    }
}
