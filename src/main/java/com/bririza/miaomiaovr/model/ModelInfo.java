package com.bririza.miaomiaovr.model;

/**
 * A creator's profile as the detail page shows it: the user and their counts.
 */
public class ModelInfo {
    public SimpleUser simpleUser;
    public int fansCnt;
    public int followCnt;
    public int likeCnt;
}
