package com.bririza.miaomiaovr.model;

/**
 * Withdrawal preconditions: hasBindWeixin 0/1 and whether the server allows a withdrawal now.
 */
public class ValidateCanGetCashInfo {
    public int hasBindWeixin;
    public boolean canWithDrawCash;
}
