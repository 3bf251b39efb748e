/*
 * Drives the push intent service the way the push client would. Each test builds an Intent
 * carrying either a byte-array "payload" extra or a string "clientid" extra and runs it through
 * Robolectric's intent-service controller. It then checks what the shadowed NotificationManager
 * holds or what the test server stored. Notifications pile up across calls within one test, so
 * later checks find theirs by title rather than by index. TestServer is reset before each test, so
 * server state such as a user's client id starts empty.
 */
package com.bririza.miaomiaovr.push;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.message.activity.MessageActivity;
import com.bririza.miaomiaovr.message.activity.SysMsgActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.push.service.GeTuiIntentService;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message handed to GeTuiIntentService as the push service would, and its notification. */
@RunWith(RobolectricTestRunner.class)
public class GeTuiIntentServiceTest {
    /**
     * Robolectric's application context, used both to address the service Intent and to reach the
     * notification manager.
     */
    private Context app;

    @Before
    public void setUp() {
        // Reset first so no user, client id or push state from a previous test carries over.
        TestServer.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Sends one extra to the service and handles it at once; value must be a String or a byte[],
     * since any other type fails the cast.
     */
    private void hand(String extra, Object value) {
        Intent intent = new Intent(app, GeTuiIntentService.class);
        if (value instanceof String) intent.putExtra(extra, (String) value);
        else intent.putExtra(extra, (byte[]) value);
        // handleIntent runs the service's handler on the calling thread, so any notification
        // exists by the time this returns.
        Robolectric.buildIntentService(GeTuiIntentService.class, intent).handleIntent();
    }

    private List<Notification> shown() {
        // Every notification posted so far in this test, as recorded by the shadow.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Intent tap(Notification n) {
        // The Intent wrapped by the notification's PendingIntent, that is, the screen a tap would
        // open.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void eachPushKindShowsANotificationThatOpensItsScreen() {
        // Type "2" must give exactly one notification, titled from the payload and opening
        // SysMsgActivity.
        hand("payload", "{\"type\":\"2\",\"title\":\"系统消息\",\"content\":\"维护通知\"}".getBytes());
        assertEquals(1, shown().size());
        assertEquals("系统消息", shown().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(SysMsgActivity.class.getName(), tap(shown().get(0)).getComponent().getClassName());

        hand("payload", "{\"type\":\"3\",\"title\":\"获赏\",\"content\":\"打赏了你\"}".getBytes());
        Intent reward = null;
        // The first notification is still listed, so this one is found by title instead of by
        // index 0.
        for (Notification n : shown()) if ("获赏".equals(n.extras.getString(Notification.EXTRA_TITLE))) reward = tap(n);
        assertEquals(MessageActivity.class.getName(), reward.getComponent().getClassName());
        // The default of -1 makes a missing "toIndex" extra fail, instead of passing as 0.
        assertEquals(2, reward.getIntExtra("toIndex", -1));

        // With type "1" and jumpType "1", the userId string "10002" must reach the profile screen
        // as an int extra.
        hand("payload", "{\"type\":\"1\",\"jumpType\":\"1\",\"userId\":\"10002\",\"title\":\"新视频\",\"content\":\"发布了\"}".getBytes());
        Intent video = null;
        for (Notification n : shown()) if ("新视频".equals(n.extras.getString(Notification.EXTRA_TITLE))) video = tap(n);
        assertEquals(ModelDetailActivity.class.getName(), video.getComponent().getClassName());
        assertEquals(10002, video.getIntExtra("userId", -1));
    }

    @Test
    public void aPayloadOfNoKnownTypeShowsNothing() {
        // Type "9" matches no handled kind, so nothing is posted.
        hand("payload", "{\"type\":\"9\",\"title\":\"x\"}".getBytes());
        assertTrue(shown().isEmpty());
    }

    @Test
    public void theClientIdIsKeptAndBoundForTheSignedInUser() throws Exception {
        String token = TestServer.tokenFor(10001);
        // Sign user 10001 in locally first so the service has a user to bind the client id to.
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10001, token), UserInfo.class), token);
        hand("clientid", "cid-123");
        // The bind reaches the server off the calling thread, so the store is polled rather than
        // asserted at once.
        waitUntil(() -> "cid-123".equals(TestServer.store().user(10001).clientId));
    }
}
