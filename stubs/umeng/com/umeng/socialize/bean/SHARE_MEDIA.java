// A plain stand-in for Umeng share's SHARE_MEDIA: the share targets the app offers.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QZONE, QQ, WEIXIN, WEIXIN_CIRCLE
}
