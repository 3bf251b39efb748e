package com.bririza.miaomiaovr.comment.model;

import com.bririza.miaomiaovr.model.CommentInfo;

/**
 * A reply's row in CommentPopup's list, below its ParentComment.
 */
public class ChildComment {
    public CommentInfo commentInfo;

    public ChildComment(CommentInfo commentInfo) {
        this.commentInfo = commentInfo;
    }
}
