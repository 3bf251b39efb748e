/*
 * Runs getLoginUser through the full network path (OkGo, JsonCallback, the server setting and the
 * stored token) against the TestServer, with no changes to the client. Before each test, the
 * server state is reset and any stored user is cleared, so each test starts logged out. The helper
 * records either the returned user or the ErrorResp and waits for onFinish.
 */
package com.bririza.miaomiaovr.common.network;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's network layer (OkGo, JsonCallback, the server setting, the stored token) reaches the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerJoinTest {
    @Before
    public void setUp() {
        // Cleared state on both sides: the server forgets earlier actions, and no token is left in
        // the store from a previous test.
        TestServer.reset();
        UserStore.clearUser(AppApplication.getInstance());
    }

    /** getLoginUser the way the presenters ask for it: the user, or the server's refusal */
    private Object getLoginUser() throws InterruptedException {
        final Object[] result = new Object[1];
        final boolean[] done = new boolean[1];
        OkGo.<LzyResponse<UserInfo>>get("https://app.example/user/base/getLoginUser")
                .execute(new JsonCallback<LzyResponse<UserInfo>>(AppApplication.getInstance()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                        result[0] = response.body().data;
                    }

                    @Override
                    public void onError(ErrorResp errorResp) {
                        // Unlike the header test's helper, this one does not call super.onError,
                        // so it only records the error.
                        result[0] = errorResp;
                    }

                    @Override
                    public void onFinish() {
                        done[0] = true;
                    }
                });
        waitUntil("callback finished", () -> done[0]);
        return result[0];
    }

    @Test
    public void storedTokenGetsTheUserBack() throws Exception {
        // A token the server accepts for user 10001; the stored profile is parsed from the
        // server's own JSON for that user, so both sides agree.
        String token = TestServer.tokenFor(10001);
        UserInfo stored = new Gson().fromJson(TestServer.userInfoJson(10001, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), stored, token);

        UserInfo user = (UserInfo) getLoginUser();

        // The id and nickname come back from the server, which identified the user by the token
        // alone.
        assertEquals(10001, user.id);
        assertEquals("小喵", user.nickName);
    }

    @Test
    public void withoutStoredTokenTheServerRefuses() throws Exception {
        ErrorResp err = (ErrorResp) getLoginUser();
        // With nothing stored, the request carries no token and the server refuses it with 401 in
        // the body.
        assertEquals(401, err.getCode());
    }
}
