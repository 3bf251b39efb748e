/*
 * Persists the logged-in UserInfo, with its token embedded, and the push client id through
 * PrefUtils. Each update reads the stored user first and does nothing when none is saved, so a
 * user must be saved once before updates take effect.
 */
package com.bririza.miaomiaovr.config;

import android.content.Context;

import com.android.base.BaseConfig;
import com.android.base.tools.PrefUtils;
import com.bririza.miaomiaovr.model.UserInfo;

/*
 * 用户数据管理助手
 */
public class UserStore {

    /**
     * Mutates the passed info so it carries the token, and also sets the shared BaseConfig.token
     * before storing.
     */
    public static void saveUserInfo(Context context, UserInfo info, String token) {
        BaseConfig.token = token;
        info.token = token;
        PrefUtils.put(context, "TAG_UserInfo", info);
    }

    public static UserInfo getUserInfo(Context context) {
        Object object = PrefUtils.getObject(context, "TAG_UserInfo");
        if (object != null) {
            return (UserInfo) object;
        }
        return null;
    }

    public static void savePushCid(Context context, String cid) {
        PrefUtils.put(context, "TAG_PushCid", cid);
    }

    public static String getPushCid(Context context) {
        return PrefUtils.get(context, "TAG_PushCid", "");
    }


    /**
     * The new info keeps the previously stored token, because saveUserInfo overwrites its token
     * field.
     */
    public static void updateUserInfo(Context context, UserInfo newInfo) {
        UserInfo oldInfo = getUserInfo(context);
        if (oldInfo != null) {
            saveUserInfo(context, newInfo, oldInfo.token);
        }
    }

    public static void updateToken(Context context, String token) {
        UserInfo oldInfo = getUserInfo(context);
        if (oldInfo != null) {
            saveUserInfo(context, oldInfo, token);
        }
    }

    /**
     * Returns an empty string when no user is stored.
     */
    public static String getToken(Context context) {
        UserInfo oldInfo = getUserInfo(context);
        if (oldInfo != null) {
            return oldInfo.token;
        }
        return "";
    }

    public static void clearUser(Context context) {
        PrefUtils.put(context, "TAG_UserInfo", (Object) null);
        PrefUtils.put(context, "TAG_PushCid", (Object) null);
    }


}
