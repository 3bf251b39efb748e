package com.bririza.miaomiaovr.model;

/**
 * One user search result.
 */
public class SearchUserInfo {
    public SimpleUser simpleUser;
    public int fansCnt;
}
