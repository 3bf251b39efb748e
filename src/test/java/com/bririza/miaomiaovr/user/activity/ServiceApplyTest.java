/*
 * Drives the VR-shoot application flow end to end against TestServer. Each test seeds the server's
 * store, logs a user in, opens the service centre and follows its apply entry to
 * ServiceRecordActivity. It then checks the checklist labels, the send button and the store. setUp
 * resets the store so seeded follows and applies never carry from one test to the next. login must
 * run before any activity opens, and openFromServiceCenter returns only after the checklist has
 * loaded from the server.
 */
package com.bririza.miaomiaovr.user.activity;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The service centre opens the VR-shoot application; it shows the checklist, sends, and shows the state. */
@RunWith(RobolectricTestRunner.class)
public class ServiceApplyTest {
    @Before
    public void setUp() {
        TestServer.reset();
    }

    /**
     * Builds the UserInfo the server would hand out for this user by parsing TestServer's JSON
     * with Gson, then stores it with its token so the screens' requests run as that user.
     */
    private static void login(long userId) {
        String token = TestServer.tokenFor(userId);
        UserInfo info = new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), info, token);
    }

    /**
     * Reads a label's current text; the cast assumes the id belongs to a TextView.
     */
    private static String text(ServiceRecordActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the service centre as the right-hand menu opens it; its apply entry opens the application */
    private static ServiceRecordActivity openFromServiceCenter() throws InterruptedException {
        ServiceCenterActivity center = Robolectric.buildActivity(ServiceCenterActivity.class,
                new Intent(AppApplication.getInstance(), ServiceCenterActivity.class)).setup().get();
        assertEquals("服务中心", ((TextView) center.findViewById(R.id.tvTitle)).getText().toString());
        // The apply entry must start ServiceRecordActivity, and the started intent itself is used
        // to build it, so any extras the centre adds reach the activity.
        center.findViewById(R.id.tvVrApply).performClick();
        Intent next = shadowOf(center).getNextStartedActivity();
        assertEquals(ServiceRecordActivity.class.getName(), next.getComponent().getClassName());
        ServiceRecordActivity a = Robolectric.buildActivity(ServiceRecordActivity.class, next).setup().get();
        // Waits until the fans row no longer shows "去完成", so callers assert on the checklist after
        // the server's answer rather than on the layout's starting text.
        waitUntil(() -> !"去完成".equals(text(a, R.id.tvFansNum)));
        return a;
    }

    /** the "application received" dialog, once shown (the loading dialog shows first) */
    private static Dialog receivedDialog() {
        // Returns the first dialog still showing that contains a btn_pos view, or null while only
        // dialogs without that button are up.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.btn_pos) != null) return d;
        return null;
    }

    @Test
    public void applyFromServiceCenterAndSeeItWaiting() throws Exception {
        // Adds 98 follows of 10001 from users 20000 to 20097, in the store's "follower>followed"
        // form, e.g. "20000>10001".
        for (int i = 0; i < 98; i++) TestServer.store().follows.add((20000 + i) + ">10001"); // 100 fans
        login(10001);
        ServiceRecordActivity a = openFromServiceCenter();
        assertEquals("已完成", text(a, R.id.tvFansNum));
        assertEquals("已完成", text(a, R.id.tvVideoNum));
        assertEquals("已完成", text(a, R.id.tvBindState));
        assertEquals("提交申请", text(a, R.id.btnWithdrawal));

        a.findViewById(R.id.btnWithdrawal).performClick();
        waitUntil(() -> receivedDialog() != null);
        assertEquals("您的申请我们已收到\n请耐心等待", ((TextView) receivedDialog().findViewById(R.id.btn_pos)).getText().toString());
        receivedDialog().findViewById(R.id.btn_pos).performClick();

        assertEquals("审批中", text(a, R.id.btnWithdrawal));
        // Sending must leave a stored application for 10001 whose status is "2", the same value
        // the refusal test seeds as an application awaiting review.
        assertEquals("2", TestServer.store().applies.get(10001L).get("status"));
    }

    @Test
    public void unmetConditionsAreRefusedAndTheRecorderIsOffered() throws Exception {
        login(10003); // 1 fan, 2 works
        ServiceRecordActivity a = openFromServiceCenter();
        assertEquals("未完成", text(a, R.id.tvFansNum));
        assertEquals("去完成", text(a, R.id.tvVideoNum));

        a.findViewById(R.id.btnWithdrawal).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未满足申请条件", ShadowToast.getTextOfLatestToast());
        // The refusal leaves no application in the store for 10003.
        assertNull(TestServer.store().applies.get(10003L));

        // The unmet works row is clickable and starts the recorder.
        a.findViewById(R.id.tvVideoNum).performClick();
        assertEquals(AlivcSvideoRecordActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondApplicationIsRefused() throws Exception {
        for (int i = 0; i < 98; i++) TestServer.store().follows.add((20000 + i) + ">10001");
        // A status "2" application is seeded before login, so the screen opens with it already on
        // the server and the send is refused with a toast.
        Map<String, String> waiting = new HashMap<>();
        waiting.put("status", "2");
        TestServer.store().applies.put(10001L, waiting);
        login(10001);
        ServiceRecordActivity a = openFromServiceCenter();

        a.findViewById(R.id.btnWithdrawal).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您已提交过申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reviewedApplicationDisablesSending() throws Exception {
        // Status "1" makes the screen show the button as reviewed and disabled straight after
        // loading, without any click.
        Map<String, String> reviewed = new HashMap<>();
        reviewed.put("status", "1");
        TestServer.store().applies.put(10001L, reviewed);
        login(10001);
        ServiceRecordActivity a = openFromServiceCenter();
        assertEquals("已完成审核", text(a, R.id.btnWithdrawal));
        assertFalse(a.findViewById(R.id.btnWithdrawal).isEnabled());
    }
}
