/*
 * Holds no data, so only the type of an instance carries meaning.
 */
package com.bririza.miaomiaovr.model.event;

/**
 * 绑定微信成功消息
 */

public class BindWechatOkEvent {
    public BindWechatOkEvent() {
    }
}
