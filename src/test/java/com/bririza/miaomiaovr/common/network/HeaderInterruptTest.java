/*
 * Checks the request header the app's network client adds and the relogin signal it sends on an
 * expired token, using a local HTTP server in place of the app's server. Before each test, a
 * server is bound to a free loopback port and the server-setting property points at it; after each
 * test, the property is cleared and the server stopped. getLoginUser sends one request through the
 * real client and JsonCallback, then waits on the main looper until onFinish. Each test sets the
 * stored user and the canned reply before calling it.
 */
package com.bririza.miaomiaovr.common.network;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.interrupt.ServerUrlInterrupt;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.ReloginEvent;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * The app's client (set up by AppApplication) sends the stored token as header "token" to the server named by
 * the setting; a tiny local server answers like the app's server. Callbacks come on the main looper, which the
 * test idles.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class HeaderInterruptTest {
    private HttpServer server;
    /**
     * Header values the handler saw, one entry per request in arrival order, so its string form
     * shows both how many requests came and what each carried.
     */
    private final List<String> tokens = new ArrayList<>();
    /**
     * Canned JSON reply, set by the test thread and read on the server's handler thread, which is
     * why it is volatile.
     */
    private volatile String answer;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port, so parallel or repeated runs do not clash; the real
        // port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a missing header (getFirst returns null) into the text "null",
            // which the no-user test asserts as "[null]".
            tokens.add(String.valueOf(exchange.getRequestHeaders().getFirst("token")));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, so a non-ASCII reply is
            // still sent whole.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // Must run after start so the bound port is known; every request made during the test is
        // then sent to this server.
        System.setProperty(ServerUrlInterrupt.PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @After
    public void stopServer() {
        // Cleared first so later tests in the same JVM do not send requests to a stopped server.
        System.clearProperty(ServerUrlInterrupt.PROPERTY);
        server.stop(0);
    }

    /** Runs one getLoginUser request and idles the main looper until onFinish. Returns the user or the error. */
    private Object getLoginUser() throws InterruptedException {
        // One-element arrays serve as writable holders, because the anonymous callback can only
        // capture effectively final locals.
        final Object[] result = new Object[1];
        final boolean[] finished = new boolean[1];
        OkGo.<LzyResponse<UserInfo>>get("https://app.service.example/user/base/getLoginUser")
                .execute(new JsonCallback<LzyResponse<UserInfo>>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                        result[0] = response.body().data;
                    }

                    @Override
                    public void onError(ErrorResp errorResp) {
                        // The inherited error handling still runs before the error is recorded, so
                        // anything JsonCallback does on a failed reply also happens here.
                        super.onError(errorResp);
                        result[0] = errorResp;
                    }

                    @Override
                    public void onFinish() {
                        finished[0] = true;
                    }
                });
        // onFinish follows both success and error, so the wait ends whichever path the reply
        // takes.
        waitUntil("callback finished", () -> finished[0]);
        return result[0];
    }

    @Test
    public void storedTokenGoesInHeaderToTheServerSetting() throws Exception {
        // AppApplication.getInstance below is only meaningful if Robolectric created the app's own
        // Application class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        UserInfo me = new UserInfo();
        me.id = 3;
        UserStore.saveUserInfo(AppApplication.getInstance(), me, "tok-3");
        answer = "{\"code\":200,\"message\":\"\",\"data\":{\"id\":3,\"nickName\":\"Mia\"}}";

        UserInfo user = (UserInfo) getLoginUser();

        // Exactly one request arrived, and it carried the saved token.
        assertEquals("[tok-3]", tokens.toString());
        assertEquals("Mia", user.nickName);
    }

    @Test
    public void withoutStoredUserNoTokenAndExpiredTokenAsksForRelogin() throws Exception {
        UserStore.clearUser(AppApplication.getInstance());
        answer = "{\"code\":-101,\"message\":\"token is out of date\"}";
        final List<ReloginEvent> relogins = new ArrayList<>();
        // Subscribed before the request so the event cannot be missed, and unsubscribed right
        // after so this listener does not outlive the test.
        Subscription sub = Bus.INSTANCE.observe(ReloginEvent.class).subscribe(relogins::add);

        ErrorResp err = (ErrorResp) getLoginUser();
        sub.unsubscribe();

        assertEquals("[null]", tokens.toString());
        // The code comes from the reply body, although the HTTP status is 200.
        assertEquals(-101, err.getCode());
        assertEquals(1, relogins.size());
        assertEquals(0, relogins.get(0).type);
    }
}
