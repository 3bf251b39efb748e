// A plain stand-in for JiGuang JVerification (one-tap login with the phone's own number): one-tap login is
// not available here (no SIM, no carrier gateway), so loginAuth answers failure code 6001 through the
// listener and the app falls back to its own login; no authorization page is ever shown.
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The code loginAuth answers: getting the login token failed. */
    private static final int CODE_LOGIN_FAILED = 6001;

    private static JVerifyUIConfig uiConfig;

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, VerifyListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(CODE_LOGIN_FAILED,
                "fetch loginToken failed: one-tap login is not available here", ""));
    }

    /** No authorization page is open, so there is nothing to close. */
    public static void dismissLoginAuthActivity() {
    }
}
