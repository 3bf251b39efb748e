/*
 * Wraps one public int, index, taken as given from the constructor.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * vr页面
 */

public class RefreshVrEvent {

    public int index;

    public RefreshVrEvent(int index) {
        this.index = index;
    }
}
