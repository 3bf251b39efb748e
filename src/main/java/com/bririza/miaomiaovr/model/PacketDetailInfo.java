package com.bririza.miaomiaovr.model;

/**
 * The wallet: coin balance and fish-pond balance (ten units a yuan).
 */
public class PacketDetailInfo {
    public int balance;
    public int fishBalance;
}
