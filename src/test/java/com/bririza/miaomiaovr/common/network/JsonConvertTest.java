/*
 * Feeds JSON bodies directly to JsonConvert, with no network involved, and checks both outcomes.
 * The http helper wraps a body in a fixed HTTP 200 response, so only the code inside the JSON
 * decides between success and failure. The failure helper turns the thrown exception back into an
 * ErrorResp through JsonCallback.toErrorResp, the same mapping the callbacks use.
 */
package com.bririza.miaomiaovr.common.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.common.network.utils.JsonConvert;
import com.bririza.miaomiaovr.model.UserInfo;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** JsonConvert: code 200 gives the data; any other code fails with "code&&message". */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class JsonConvertTest {

    private static Response http(String json) {
        // The status is always 200 here, so the conversion's outcome depends on the body alone.
        return new Response.Builder()
                .request(new Request.Builder().url("https://app.example/user/base/getLoginUser").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), json))
                .build();
    }

    private static LzyResponse<UserInfo> convert(String json) throws Exception {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson fills data as a
        // UserInfo rather than a plain map.
        return new JsonConvert<LzyResponse<UserInfo>>(new TypeToken<LzyResponse<UserInfo>>() {}.getType())
                .convertResponse(http(json));
    }

    private static ErrorResp failure(String json) {
        try {
            convert(json);
        } catch (Exception e) {
            return JsonCallback.toErrorResp(e);
        }
        // fail throws, so the return below is never reached and exists only to satisfy the
        // compiler.
        fail("no exception for " + json);
        return null;
    }

    @Test
    public void code200GivesTheData() throws Exception {
        LzyResponse<UserInfo> r = convert("{\"code\":200,\"message\":\"ok\",\"token\":\"t1\",\"data\":{\"id\":7,\"nickName\":\"Mia\"}}");
        assertEquals(7, r.data.id);
        assertEquals("Mia", r.data.nickName);
        // token is a top-level field beside code and data, and it is parsed as well.
        assertEquals("t1", r.token);
    }

    @Test
    public void otherCodeFailsWithCodeAndMessage() {
        ErrorResp err = failure("{\"code\":500,\"message\":\"验证码错误\",\"data\":null}");
        // Code and message both survive the round trip through the exception text and toErrorResp.
        assertEquals(500, err.getCode());
        assertEquals("验证码错误", err.getMessage());
    }
}
