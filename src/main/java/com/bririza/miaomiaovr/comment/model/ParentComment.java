package com.bririza.miaomiaovr.comment.model;

import com.bririza.miaomiaovr.model.CommentInfo;

/**
 * A main comment's row in CommentPopup's list.
 */
public class ParentComment {
    public CommentInfo commentInfo;

    public ParentComment(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }
}
