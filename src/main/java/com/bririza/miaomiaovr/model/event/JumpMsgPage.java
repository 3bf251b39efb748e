/*
 * Event object carrying the position of the message page to jump to.
 */
package com.bririza.miaomiaovr.model.event;

public class JumpMsgPage {
    public int jumpPosition;

    public JumpMsgPage(int jumpPosition) {
        this.jumpPosition = jumpPosition;
    }
}
