package com.bririza.miaomiaovr.testutil;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The one wait of the tests: the app's HTTP answers come on OkHttp's threads and are posted to the main looper,
 * so a test polls its condition, sleeping 10 ms and idling the main looper between polls, for up to 15 s
 * (slow or 2-core CI machines), then asserts it.
 */
public final class Waits {
    private static final long LIMIT_MS = 15_000;

    private Waits() {
    }

    public static void waitUntil(Callable<Boolean> done) {
        waitUntil("in time", done);
    }

    public static void waitUntil(String what, Callable<Boolean> done) {
        waitUntil(what, Duration.ZERO, done);
    }

    /** as above, moving the main looper's clock on by clockStep at each poll (for delayed posts such as animations) */
    public static void waitUntil(String what, Duration clockStep, Callable<Boolean> done) {
        long end = System.currentTimeMillis() + LIMIT_MS;
        while (!holds(done) && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
        }
        assertTrue(what, holds(done));
    }

    /** lets the answers still on their way in (for checks that nothing changed): 50 polls of 10 ms, idling the main looper */
    public static void settle() {
        for (int i = 0; i < 50; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean holds(Callable<Boolean> done) {
        try {
            return done.call();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
