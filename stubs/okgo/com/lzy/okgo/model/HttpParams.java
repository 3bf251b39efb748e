// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): request parameters (text and files).
package com.lzy.okgo.model;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedHashMap;

public class HttpParams implements Serializable {
    /**
     * Each key holds one value, so a repeated put replaces it, whereas OkGo keeps a list of values
     * for each key.
     */
    public final LinkedHashMap<String, String> urlParamsMap = new LinkedHashMap<>();
    public final LinkedHashMap<String, File> fileParamsMap = new LinkedHashMap<>();

    public void put(String key, String value) { urlParamsMap.put(key, value); }
    public void put(String key, int value) { put(key, String.valueOf(value)); }
    public void put(String key, long value) { put(key, String.valueOf(value)); }
    public void put(String key, float value) { put(key, String.valueOf(value)); }
    public void put(String key, double value) { put(key, String.valueOf(value)); }
    public void put(String key, boolean value) { put(key, String.valueOf(value)); }
    public void put(String key, File file) { fileParamsMap.put(key, file); }

    public void put(HttpParams params) {
        if (params == null) return;
        urlParamsMap.putAll(params.urlParamsMap);
        fileParamsMap.putAll(params.fileParamsMap);
    }
}
