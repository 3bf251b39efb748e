/*
 * Marker object with no fields; its class alone carries the meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * VR视频暂停
 */

public class LeftVideoStopEvent {
    public LeftVideoStopEvent() {
    }
}
