/*
 * Empty class with a constructor that does nothing; only its type matters.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 隐藏MD360控制栏
 */

public class HideMD360ControlBarEvent {
    public HideMD360ControlBarEvent() {

    }
}
