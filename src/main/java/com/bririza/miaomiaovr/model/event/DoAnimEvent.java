/*
 * Carries one boolean, show, taken from the constructor and left as a public field.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 执行动画事件
 */

public class DoAnimEvent {

    public boolean show;

    public DoAnimEvent(boolean show) {
        this.show = show;
    }
}
