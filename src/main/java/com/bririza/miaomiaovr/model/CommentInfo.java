package com.bririza.miaomiaovr.model;

import java.util.List;

/**
 * One comment. A main comment carries subCnt and its hot replies; a reply carries mainCommentId.
 * isLike and isWorkAuthor are 0/1.
 */
public class CommentInfo {
    public int commentId;
    public int mainCommentId;
    public String content;
    public String createDate;
    public int likeCnt;
    public int isLike;
    public int isWorkAuthor;
    public int subCnt;
    public List<CommentInfo> hotSubComment;
    public SimpleUser simpleUser;
}
