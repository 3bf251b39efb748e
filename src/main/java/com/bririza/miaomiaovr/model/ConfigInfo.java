/*
 * One key and value pair from the server's config list, both kept as text.
 */
package com.bririza.miaomiaovr.model;

import java.io.Serializable;

/**
 * 一条配置（/config/list 返回的列表项）。
 */
public class ConfigInfo implements Serializable {
    public String configKey;
    public String configValue;
}
