/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 视频列表为空时停止播放事件
 */

public class StopVideoListNullEvent {
    public StopVideoListNullEvent() {
    }
}
