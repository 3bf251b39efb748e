/*
 * Holds an int type and a msg string; the one-argument constructor leaves msg at its empty
 * default, while the two-argument one overwrites it, even with null.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 重新登录事件
 */

public class ReloginEvent {
    public String msg = "";
    public int type;

    public ReloginEvent(int type) {
        this.type = type;
    }

    public ReloginEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
