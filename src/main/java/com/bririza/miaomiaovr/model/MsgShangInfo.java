package com.bririza.miaomiaovr.model;

/**
 * One "reward received" message. type 1 a reward on a work (workId); amount in coins;
 * showPicUrl is the work's cover; relation as in SimpleUser.
 */
public class MsgShangInfo {
    public int messageId;
    public int userId;
    public int workId;
    public String nickName;
    public String avatarUrl;
    public int amount;
    public String createDate;
    public int type;
    public int relation;
    public String showPicUrl;
}
