/*
 * Holds the red-dot info in memory only; the getter lazily creates an empty RedPointInfo, so it
 * never returns null.
 */
package com.bririza.miaomiaovr.config;

import com.bririza.miaomiaovr.model.RedPointInfo;

/*
 * 存储小红点模型
 */
public class RedPointStore {
    private static RedPointInfo redPointInfo;

    public static void setRedPointInfo(RedPointInfo info) {
        redPointInfo = info;
    }

    public static RedPointInfo getRedPointInfo() {
        if (redPointInfo == null) {
            redPointInfo = new RedPointInfo();
        }
        return redPointInfo;
    }
}
