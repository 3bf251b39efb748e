/*
 * Envelope without a payload, used when a reply's data is declared Void.
 */
package com.bririza.miaomiaovr.common.network.model;

import java.io.Serializable;

public class SimpleResponse implements Serializable {

    public int code;        //一般来说，服务器会和客户端约定一个数表示成功，其余表示失败，这里根据实际情况修改
    public String message = "";    //服务器返回的描述信息
    public String token = "";   // 登陆token 返回
    public String status = ""; // 登陆user status
    /**
     * Copies the four envelope fields into a new raw LzyResponse whose data stays null.
     */
    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.message = message;
        lzyResponse.token = token;
        lzyResponse.status = status;
        return lzyResponse;
    }

}
