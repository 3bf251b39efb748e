/*
 * Plain holder for a push message. Every field is a public String, including the ids and flag-like
 * values.
 */
package com.bririza.miaomiaovr.push.model;

public class PushInfo {
    public String messageType;
    public String title;
    public String desc;
    public String imgUrl;
    public String noticeId;
    public String userId;
    public String workId;
    public String isPrivate;
    public String type;
    public String content;
    public String jumpType;
}
