/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新关注页面
 */

public class RefreshVrFocus {
    public RefreshVrFocus() {
    }
}
