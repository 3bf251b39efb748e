package com.bririza.miaomiaovr.model.event;

/**
 * 更新点赞状态
 */

public class UpdateLikeStatus {

    public int workId;
    public boolean isLike;
    /** where the change came from, so a screen can pick its own; 0 when not given */
    public int comingType;

    /**
     * Pairs a work id with the new like state; neither is checked.
     */
    public UpdateLikeStatus(int workId, boolean isLike) {
        this.workId = workId;
        this.isLike = isLike;
    }

    public UpdateLikeStatus(int workId, boolean isLike, int comingType) {
        this(workId, isLike);
        this.comingType = comingType;
    }
}
