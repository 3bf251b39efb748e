package com.bririza.miaomiaovr.model.event;

/**
 * wechat 分享事件
 */
public class ShareWithWechatOkEvent {
}
