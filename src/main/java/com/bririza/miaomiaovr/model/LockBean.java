package com.bririza.miaomiaovr.model;

import java.io.Serializable;

/**
 * The lock being set up, handed from screen to screen under "TIME_LOCK_BEAN".
 * type 1 is the time lock (duration in minutes, as text), 2 the teenager lock.
 */
public class LockBean implements Serializable {
    public int type;
    public String duration;
    public String oldPassword;
    public String password;

    public LockBean(int type) {
        this.type = type;
    }

    public LockBean(int type, String duration) {
        this.type = type;
        this.duration = duration;
    }

    public LockBean(int type, String duration, String password) {
        this.type = type;
        this.duration = duration;
        this.password = password;
    }

    public LockBean(int type, String duration, String oldPassword, String password) {
        this.type = type;
        this.duration = duration;
        this.oldPassword = oldPassword;
        this.password = password;
    }
}
