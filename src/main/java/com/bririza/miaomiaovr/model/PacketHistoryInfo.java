package com.bririza.miaomiaovr.model;

/**
 * One wallet log record. type indexes the adapter's labels (0 charge, 1 reward given...);
 * channel 1 WeChat, 2 Alipay; nickName and avatarUrl are the other user's.
 */
public class PacketHistoryInfo {
    public int type;
    public int channel;
    public int amount;
    public String nickName;
    public String avatarUrl;
    public String createDate;
    /** the wallet's balance of this money type, shown on its tab */
    public int totalAmount;
}
