package com.android.base;

/**
 * 全局配置：当前登录的 token（UserStore 与登录流程写入）。
 */
public class BaseConfig {
    public static String token;
}
