package com.bririza.miaomiaovr.packet;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

/** Logs a seeded user in against the stand-in server and waits for the app's HTTP callbacks. */
final class WalletTestSupport {
    static final long ME = 10001;

    private WalletTestSupport() {
    }

    static void login() {
        TestServer.reset();
        String token = TestServer.tokenFor(ME);
        UserInfo me = new Gson().fromJson(TestServer.userInfoJson(ME, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), me, token);
    }

    /** the next activity the screen started, as the framework would hand it on */
    static Intent started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }
}
