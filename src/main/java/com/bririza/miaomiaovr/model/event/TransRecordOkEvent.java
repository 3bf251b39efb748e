/*
 * Carries one public int, videoId, copied unchecked from the constructor argument.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 交易记录生成成功
 */

public class TransRecordOkEvent {
    public int videoId;

    public TransRecordOkEvent(int videoId) {
        this.videoId = videoId;
    }
}
