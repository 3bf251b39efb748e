package com.bririza.miaomiaovr.model;

/**
 * One points log entry. type 1 charge bonus, 2 unlocked a VR video, 3 invited a user,
 * 4 registered with an invitation code.
 */
public class UserScoreLog {
    private int type;
    private int score;
    private String createDate;

    public int getType() {
        return type;
    }

    public int getScore() {
        return score;
    }

    public String getCreateDate() {
        return createDate;
    }
}
