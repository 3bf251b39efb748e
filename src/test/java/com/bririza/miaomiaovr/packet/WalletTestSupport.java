package com.bririza.miaomiaovr.packet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import java.util.function.BooleanSupplier;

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

    /** idles the main looper until the condition holds (a few seconds at most) */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("waited for the screen", condition.getAsBoolean());
    }

    /** the next activity the screen started, as the framework would hand it on */
    static Intent started(Activity from) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(from).getNextStartedActivity();
    }
}
