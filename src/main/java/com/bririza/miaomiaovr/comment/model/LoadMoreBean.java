package com.bririza.miaomiaovr.comment.model;

/**
 * The "show more replies" row: count replies left, or -1 for the plain label.
 */
public class LoadMoreBean {
    public int count;
}
