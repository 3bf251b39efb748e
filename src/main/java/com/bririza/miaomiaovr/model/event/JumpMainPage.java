/*
 * Holds one public int, jumpPosition, copied from the constructor argument without any range
 * check.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 跳转主页跳转首页
 */

public class JumpMainPage {
    public int jumpPosition;

    public JumpMainPage(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }
}
