package com.bririza.miaomiaovr.model.event;

/**
 * The creator and work now playing on the home feed, sent to the creator's detail page;
 * userId 0 clears it.
 */
public class ModelArgument {
    public int userId;
    public int workId;

    public ModelArgument(int userId, int workId) {
        this.userId = userId;
        this.workId = workId;
    }
}
