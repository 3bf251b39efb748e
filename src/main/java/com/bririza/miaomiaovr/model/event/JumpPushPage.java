/*
 * Same shape as JumpMainPage, one public int jumpPosition, but a separate type.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 跳转主页跳转推送页面
 */

public class JumpPushPage {
    public int jumpPosition;

    public JumpPushPage(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }
}
