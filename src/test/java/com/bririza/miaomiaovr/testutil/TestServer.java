package com.bririza.miaomiaovr.testutil;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;

import com.bririza.miaomiaovr.server.StandInServer;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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

    /**
     * plays WeChat's part (it isn't installed here): its SDK sends the app's WXEntryActivity the answer to the
     * authorization request, with the code; returns that screen, started with WeChat's intent
     */
    public static WXEntryActivity wechatAnswers(String code) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] sent = new Intent[1];
        Context wechat = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }

            @Override
            public void startActivity(Intent intent) {
                sent[0] = intent;
            }
        };
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = code;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.send(wechat, args);
        return Robolectric.buildActivity(WXEntryActivity.class, sent[0]).setup().get();
    }
}
