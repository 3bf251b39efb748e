/*
 * Decides whether a server envelope code means success; only 200 does.
 */
package com.bririza.miaomiaovr.common.network.utils;

public class ResultCodeUtil {
    /**
     * code 为 200 时表示成功
     */
    public static boolean isSuccess(int code) {
        if (200 == code) {
            return true;
        }
        return false;
    }

}
