package com.bririza.miaomiaovr.model;

/**
 * A WeChat Pay prepay order; the fields go into the SDK's PayReq.
 */
public class WechatPayOrderInfo {
    public String partnerid;
    public String prepayid;
    public String packageStr;
    public String noncestr;
    public String timestamp;
    public String sign;
}
