/*
 * Field-free object whose class is its only content; the constructor does nothing.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 刷新私密视频列表
 */

public class RefreshSecretVideoEvent {
    public RefreshSecretVideoEvent() {
    }
}
