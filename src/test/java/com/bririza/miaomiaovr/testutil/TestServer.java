package com.bririza.miaomiaovr.testutil;

import com.bririza.miaomiaovr.server.StandInServer;
import com.bririza.miaomiaovr.server.Store;

import java.io.IOException;

/**
 * Starts the stand-in server (stubs/server) in-process on a free port, once per class loader, and points the app
 * at it: System property {@code miaomiaovr.server.url} = its base URL (AppApplication rewrites every request's
 * scheme, host and port to it). Call {@link #reset()} in a test's @Before to get the seeded state back.
 */
public final class TestServer {
    public static final String URL_PROPERTY = "miaomiaovr.server.url";
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer start() {
        if (server == null) {
            try {
                server = new StandInServer().start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        System.setProperty(URL_PROPERTY, server.baseUrl());
        return server;
    }

    /** starts it if needed and forgets every change since the seed */
    public static StandInServer reset() {
        StandInServer s = start();
        s.reset();
        return s;
    }

    /** the server's state, for assertions (read it after the app's callbacks ran) */
    public static Store store() {
        return start().store();
    }

    public static String baseUrl() {
        return start().baseUrl();
    }

    /** a valid token for a seeded or created user, as a login would issue it */
    public static String tokenFor(long userId) {
        StandInServer s = start();
        synchronized (s) {
            return s.store().login(s.store().user(userId));
        }
    }

    /** the model.UserInfo JSON the server answers for the user (with the token), to store it as the app would */
    public static String userInfoJson(long userId, String token) {
        StandInServer s = start();
        synchronized (s) {
            return s.userInfoJson(s.store().user(userId), token);
        }
    }

    /** the last SMS code the server sent to the mobile, or null */
    public static String smsCode(String mobile) {
        return store().codes.get(mobile);
    }
}
