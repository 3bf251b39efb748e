package com.bririza.miaomiaovr.model;

/**
 * One "new follower" message; relation as in SimpleUser.
 */
public class MsgFansInfo {
    public int messageId;
    public int userId;
    public String nickName;
    public String avatarUrl;
    public String createDate;
    public int relation;
}
