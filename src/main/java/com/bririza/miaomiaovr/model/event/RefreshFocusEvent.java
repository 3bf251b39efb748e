/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新
 */

public class RefreshFocusEvent {
    public RefreshFocusEvent() {
    }
}
