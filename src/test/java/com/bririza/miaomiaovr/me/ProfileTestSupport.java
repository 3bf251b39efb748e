package com.bririza.miaomiaovr.me;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

/** Log-in and view look-up for the profile tests. */
final class ProfileTestSupport {
    static final long USER = 10001;

    private ProfileTestSupport() {
    }

    /** the seeded user 10001 logged in, as the login screen leaves it in UserStore */
    static Store.User login() {
        TestServer.reset();
        String token = TestServer.tokenFor(USER);
        UserInfo info = new Gson().fromJson(TestServer.userInfoJson(USER, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), info, token);
        return TestServer.store().user(USER);
    }

    /** the first TextView under root showing exactly text */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
