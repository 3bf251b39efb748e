package com.bririza.miaomiaovr.model;

/**
 * One "comment on my work" message. type 1 a comment on the work, else a reply;
 * showPicUrl is the work's cover; relation as in SimpleUser.
 */
public class MsgCommentInfo {
    public int messageId;
    public int userId;
    public int workId;
    public String nickName;
    public String avatarUrl;
    public String content;
    public String createDate;
    public int type;
    public int relation;
    public String showPicUrl;
}
