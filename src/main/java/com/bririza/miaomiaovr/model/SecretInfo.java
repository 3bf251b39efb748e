package com.bririza.miaomiaovr.model;

/**
 * A creator's private contact. Empty telephone and wechat mean not bought yet; then price
 * and canBuy (0/1) say what it costs.
 */
public class SecretInfo {
    public String telephone;
    public String wechat;
    public int price;
    public int canBuy;
}
