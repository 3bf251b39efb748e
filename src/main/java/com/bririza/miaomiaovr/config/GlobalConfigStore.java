/*
 * Turns a list of key/value config entries into one GlobalConfig, persists it as a single object,
 * and reads it back into a static cache. saveConfig does not update that cache, so callers see
 * fresh values only after calling loadConfig.
 */
package com.bririza.miaomiaovr.config;

import android.content.Context;
import android.text.TextUtils;

import com.android.base.tools.PrefUtils;
import com.bririza.miaomiaovr.model.ConfigInfo;
import com.bririza.miaomiaovr.model.GlobalConfig;

import java.util.List;

/*
 * 存储配置数据
 */
public class GlobalConfigStore {
    /**
     * Set only by loadConfig, and null until loadConfig first runs.
     */
    public static GlobalConfig globalConfig;

    public static void saveConfig(Context context, List<ConfigInfo> configInfos) {
        // This local shadows the static field, so the object saved here is never cached by
        // saveConfig.
        GlobalConfig globalConfig = new GlobalConfig();
        // Entries with unknown keys are skipped, and if a key repeats, the later entry wins. A
        // null list throws NullPointerException.
        for (ConfigInfo configInfo : configInfos) {
            if (TextUtils.equals("background_video", configInfo.configKey)) {
                globalConfig.loginBgVideoUrl = configInfo.configValue;
            } else if (TextUtils.equals("background_img", configInfo.configKey)) {
                globalConfig.userBgUrl = configInfo.configValue;
            } else if (TextUtils.equals("default_avatar", configInfo.configKey)) {
                globalConfig.defaultAvatarUrl = configInfo.configValue;
            } else if (TextUtils.equals("privacy_policy", configInfo.configKey)) {
                globalConfig.secretDocUrl = configInfo.configValue;
            } else if (TextUtils.equals("user_agreement", configInfo.configKey)) {
                globalConfig.userDocUrl = configInfo.configValue;
            } else if (TextUtils.equals("account_question", configInfo.configKey)) {
                globalConfig.accountHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("account_question", configInfo.configKey)) {
                globalConfig.accountHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("deposit_question", configInfo.configKey)) {
                globalConfig.chargeHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("withdraw_question", configInfo.configKey)) {
                globalConfig.getMoneyHelpUrl = configInfo.configValue;
            } else if (TextUtils.equals("douyin_lock", configInfo.configKey)) {
                globalConfig.douyinLock = configInfo.configValue;
            }
        }
        // The whole object replaces the stored one, so any setting absent from this list reverts
        // to its GlobalConfig default.
        PrefUtils.put(context, "TAG_Config", globalConfig);
    }

    public static GlobalConfig loadConfig(Context context) {
        Object obj = PrefUtils.getObject(context, "TAG_Config");
        // With nothing stored, an empty GlobalConfig is cached and returned, so the result is
        // never null.
        if(obj!=null){
            globalConfig = (GlobalConfig) obj;
        }else{
            globalConfig = new GlobalConfig();
        }
        return globalConfig;
    }
}
