// A plain stand-in for Umeng share's UMShareAPI: the target apps (WeChat, QQ) are not installed here, so
// isInstall answers false and no share waits for an activity result (onActivityResult has nothing to hand on).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Hands a target app's answer to the share waiting for it; none waits here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
