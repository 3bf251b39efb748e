/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 首页
 */

public class IndexEvent {
    public IndexEvent() {
    }
}
