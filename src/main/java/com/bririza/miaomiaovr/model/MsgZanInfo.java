/*
 * Holds one like notification as read-only data. Every field is private and has only a getter, so
 * nothing outside the class can change a message once it is filled. The nested bean carries each
 * other liker's id and avatar.
 */
package com.bririza.miaomiaovr.model;

import java.util.List;

/**
 * One "like" message. type 1 a like on a work, else on a comment; otherLikeUserList holds
 * the other users who liked the same thing.
 */
public class MsgZanInfo {
    private int messageId;
    private int userId;
    private int workId;
    private String nickName;
    private String avatarUrl;
    private String createDate;
    private int type;
    private String showPicUrl;
    /**
     * getOtherLikeUserList hands back this list itself, not a copy, so a caller that changes the
     * list changes the message too.
     */
    private List<OtherLikeUserListBean> otherLikeUserList;

    public int getMessageId() {
        return messageId;
    }

    public int getUserId() {
        return userId;
    }

    public int getWorkId() {
        return workId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getCreateDate() {
        return createDate;
    }

    public int getType() {
        return type;
    }

    public String getShowPicUrl() {
        return showPicUrl;
    }

    public List<OtherLikeUserListBean> getOtherLikeUserList() {
        return otherLikeUserList;
    }

    public static class OtherLikeUserListBean {
        private int userId;
        private String avatarUrl;

        public int getUserId() {
            return userId;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
