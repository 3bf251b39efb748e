package com.bririza.miaomiaovr.model;

/**
 * One system notice; content is HTML, createDate "yyyy-MM-dd HH:mm:ss".
 */
public class MsgSysNoticeInfo {
    public String title;
    public String content;
    public String createDate;
}
