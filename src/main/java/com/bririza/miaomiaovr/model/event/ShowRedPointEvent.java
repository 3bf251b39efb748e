/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 显示红点
 */

public class ShowRedPointEvent {
    public ShowRedPointEvent() {
    }
}
