package com.bririza.miaomiaovr.model.event;

/**
 * 更新关注状态
 */

public class UpdateFocusStatus {

    public int userId;
    public boolean isFocus;

    /**
     * Pairs a user id with the new follow state; neither is checked.
     */
    public UpdateFocusStatus(int userId, boolean isFocus) {
        this.userId = userId;
        this.isFocus = isFocus;
    }
}
