/*
 * Envelope that most server replies are parsed into: a result code, a message, a login token and a
 * user status, with the real payload in data typed as T.
 */
package com.bririza.miaomiaovr.common.network.model;

import java.io.Serializable;

/**
 * 类描述：基础的服务器响应数据格式
 */
public class LzyResponse<T> implements Serializable {

    public int code;        //一般来说，服务器会和客户端约定一个数表示成功，其余表示失败，这里根据实际情况修改
    public String message = "";    //服务器返回的描述信息
    public String token = "";   // 登陆token 返回
    public String status = ""; // 登陆user status
    public T data;          //泛型，脱掉最外层判断后真正的数据

    /**
     * Lists every field, payload included, for logging.
     */
    @Override
    public String toString() {
        return "LzyResponse{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", token='" + token + '\'' +
                ", status='" + status + '\'' +
                ", data=" + data +
                '}';
    }
}
