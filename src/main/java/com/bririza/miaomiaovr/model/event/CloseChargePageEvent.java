/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 关闭直接充值页面事件
 */

public class CloseChargePageEvent {

    public CloseChargePageEvent() {
    }
}
