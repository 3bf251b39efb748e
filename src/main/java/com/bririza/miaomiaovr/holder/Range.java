/*
 * Plain mutable pair of int bounds; no ordering between them is checked.
 */
package com.bririza.miaomiaovr.holder;

public class Range {
    public int start;
    public int end;

    public Range(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
