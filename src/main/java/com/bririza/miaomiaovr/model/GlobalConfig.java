/*
 * Serializable holder of string settings, mostly page and image URLs, with no logic of its own;
 * every field is public and stays null until set.
 */
package com.bririza.miaomiaovr.model;

import java.io.Serializable;

/**
 * 由配置列表整理出的全局配置，GlobalConfigStore 存储。
 */
public class GlobalConfig implements Serializable {
    public String loginBgVideoUrl;
    public String userBgUrl;
    public String defaultAvatarUrl;
    public String secretDocUrl;
    public String userDocUrl;
    public String accountHelpUrl;
    public String chargeHelpUrl;
    public String getMoneyHelpUrl;
    public String scoreHelpUrl;
    public String douyinLock;
}
