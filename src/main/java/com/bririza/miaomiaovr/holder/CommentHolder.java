/*
 * Wraps one CommentInfo in a public mutable field set by the constructor.
 */
package com.bririza.miaomiaovr.holder;

import com.bririza.miaomiaovr.model.CommentInfo;

public class CommentHolder {
    public CommentInfo comment;

    public CommentHolder(CommentInfo comment) {
        this.comment = comment;
    }
}
