package com.bririza.miaomiaovr.model;

/**
 * An Alipay order as the server signs it, handed to the Alipay SDK as is.
 */
public class AliPayOrderInfo {
    public String orderString;
}
