// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): transfer progress of a download.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {
    public String url;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
}
