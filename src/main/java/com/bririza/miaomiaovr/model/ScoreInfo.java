package com.bririza.miaomiaovr.model;

/**
 * The user's points and whether they have ever paid (hasPay 1).
 */
public class ScoreInfo {
    public int score;
    public int hasPay;

    public int getHasPay() {
        return hasPay;
    }
}
