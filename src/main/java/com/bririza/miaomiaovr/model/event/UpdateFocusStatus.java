package com.bririza.miaomiaovr.model.event;

/**
 * 更新关注状态
 */

public class UpdateFocusStatus {

    public int userId;
    public boolean isFocus;
    /** where the change came from, so a screen can pick its own; 0 when not given */
    public int comingType;

    /**
     * Pairs a user id with the new follow state; neither is checked.
     */
    public UpdateFocusStatus(int userId, boolean isFocus) {
        this.userId = userId;
        this.isFocus = isFocus;
    }

    public UpdateFocusStatus(int userId, boolean isFocus, int comingType) {
        this(userId, isFocus);
        this.comingType = comingType;
    }
}
