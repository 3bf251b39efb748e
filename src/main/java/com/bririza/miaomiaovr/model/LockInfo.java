package com.bririza.miaomiaovr.model;

/**
 * One lock that is on: type 1 the time lock (duration in minutes), 2 the teenager lock.
 */
public class LockInfo {
    public int type;
    public int duration;
}
