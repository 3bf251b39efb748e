/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * VR视频暂停
 */

public class RightVideoStopEvent {
    public RightVideoStopEvent() {
    }
}
