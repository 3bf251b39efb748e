package com.bririza.miaomiaovr.model;

/**
 * One charge item: productId buys miaoAmount coins for cashAmount yuan, with score bonus points.
 */
public class ChargeItemInfo {
    public int productId;
    public int miaoAmount;
    public int cashAmount;
    public int score;
}
