package com.bririza.miaomiaovr.model;

/**
 * One points history row: the log entry and the other user it concerns (may be null).
 */
public class ScoreRecord {
    private UserScoreLog userScoreLog;
    private SimpleUser simpleUser;

    public UserScoreLog getUserScoreLog() {
        return userScoreLog;
    }

    public SimpleUser getSimpleUser() {
        return simpleUser;
    }
}
