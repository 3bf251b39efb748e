/*
 * Wraps one public int, index, taken as given from the constructor.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新页面
 */

public class RefreshEvent {
    public int index;

    public RefreshEvent(int index) {
        this.index = index;
    }
}
