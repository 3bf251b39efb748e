package com.bririza.miaomiaovr.model.event;

/**
 * 更新点赞状态
 */

public class UpdateLikeStatus {

    public int workId;
    public boolean isLike;

    /**
     * Pairs a work id with the new like state; neither is checked.
     */
    public UpdateLikeStatus(int workId, boolean isLike) {
        this.workId = workId;
        this.isLike = isLike;
    }
}
