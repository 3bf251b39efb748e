/*
 * Exercises FeedbackActivity against the test server as user 10002. setUp resets the server and
 * stores that user's token and info the way a login leaves them. type builds the screen and fills
 * the content field, and send also taps confirm. Results are checked in the store's feedback list,
 * in the latest toast and in whether the screen finishes.
 */
package com.bririza.miaomiaovr.me;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.me.activity.FeedbackActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Send feedback from the settings screen's "contact / feedback" row. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        TestServer.reset();
        // User 10002, whose id the stored feedback record must carry.
        String token = TestServer.tokenFor(10002);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10002, token), UserInfo.class), token);
    }

    private FeedbackActivity type(String text) {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, new Intent(app, FeedbackActivity.class)).setup().get();
        // Idles so the screen's start-up work is done before the text is set.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) a.findViewById(R.id.etContent)).setText(text);
        return a;
    }

    private FeedbackActivity send(String text) {
        FeedbackActivity a = type(text);
        a.findViewById(R.id.tvConfirm).performClick();
        return a;
    }

    @Test
    public void sendsFeedback() throws Exception {
        // The padding spaces are trimmed from the stored content, and the user id is stored as the
        // string 10002.
        FeedbackActivity a = send("  播放时偶尔卡顿  ");
        waitUntil(a::isFinishing);
        assertEquals("谢谢您的反馈，我们将努力做到更好", ShadowToast.getTextOfLatestToast());
        Map<String, String> f = TestServer.store().feedback.get(0);
        assertEquals("10002", f.get("userId"));
        assertEquals("播放时偶尔卡顿", f.get("content"));
    }

    @Test
    public void emptyTextIsRefused() {
        // After trimming, text of only spaces is empty, so nothing reaches the server and the
        // screen stays open.
        FeedbackActivity a = send("   ");
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.store().feedback.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aGuestIsRefusedByTheServer() throws Exception {
        // The text passes the client's checks, so the refusal must come from the server; any toast
        // counts as its answer arriving.
        UserStore.clearUser(app);
        FeedbackActivity a = send("没有登录");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(TestServer.store().feedback.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void textIsCutAt500() {
        // 501 characters set at once: the field's filter keeps 500 and shows the limit toast.
        FeedbackActivity a = type(new String(new char[501]).replace('\0', '字'));
        assertEquals(500, ((EditText) a.findViewById(R.id.etContent)).getText().length());
        assertEquals("最多输入500个汉字", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReplacementOverTheLimitLosesItsTail() {
        FeedbackActivity a = type(new String(new char[498]).replace('\0', '字') + "ab");
        EditText content = a.findViewById(R.id.etContent);
        // Replacing the last 2 of 500 characters with 3 would give 501, so the filter keeps only
        // xy: 498 + 2 = 500.
        content.getText().replace(498, 500, "xyz");
        assertEquals(500, content.getText().length());
        assertTrue(content.getText().toString().endsWith("字xy"));
    }
}
