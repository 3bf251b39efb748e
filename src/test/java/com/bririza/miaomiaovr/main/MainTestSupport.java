package com.bririza.miaomiaovr.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.testutil.Waits;
import com.google.gson.Gson;

import org.robolectric.Robolectric;

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Log-in, waiting and look-ups for the main-screen tests. */
final class MainTestSupport {
    private MainTestSupport() {
    }

    /** the seeded user logged in, as the login screen leaves it in UserStore */
    static void login(long userId) {
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(AppApplication.getInstance(), new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    /** idles the main looper until the condition holds (HTTP answers arrive on other threads) */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(what, condition.getAsBoolean());
    }

    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** starts the activity the caller started, the way the program does */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        OPENED.add(c);
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** destroys what the test opened, so no screen of it answers later events or requests */
    static void closeAll() {
        // answers still on their way are let in first: the nearby tab's presenter reads its view when one finishes
        Waits.settle();
        for (ActivityController<?> c : OPENED) c.destroy();
        OPENED.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the next activity the given one started, waiting for it */
    static Intent next(Activity from) {
        waitFor("an activity is started", () -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    /** a shown list under root holding items */
    static boolean hasFilledList(View root) {
        if (root instanceof RecyclerView && root.isShown()) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) root).getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasFilledList(((ViewGroup) root).getChildAt(i))) return true;
            }
        }
        return false;
    }
}
