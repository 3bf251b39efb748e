/*
 * Carries a single CommentInfo, exposed as a public field and assigned on construction.
 */
package com.bririza.miaomiaovr.holder;

import com.bririza.miaomiaovr.model.CommentInfo;

public class CommentItem {
    public CommentInfo comment;

    public CommentItem(CommentInfo comment) {
        this.comment = comment;
    }
}
