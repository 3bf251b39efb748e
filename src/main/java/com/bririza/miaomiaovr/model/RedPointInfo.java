/*
 * Five independent flags, one per message kind; Serializable, so the whole set can be passed at
 * once.
 */
package com.bririza.miaomiaovr.model;

import java.io.Serializable;

/**
 * 各类新消息标记（/message/newSignal 的 data），非 0 表示有新消息。
 */
public class RedPointInfo implements Serializable {
    public int sysFlag;
    public int commentFlag;
    public int fansFlag;
    public int likeFlag;
    public int rewardFlag;
}
