package com.bririza.miaomiaovr.user.activity;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.LockBean;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Teen mode, the screen-time lock, changing and closing a lock, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LockFlowTest {
    /**
     * Also the first part of every lock key, so type 2 is stored under "10003:2".
     */
    private static final long USER = 10003;

    /**
     * A fresh store with no locks, and the user logged in with a token the server issued.
     */
    @Before
    public void setUp() {
        TestServer.reset();
        String token = TestServer.tokenFor(USER);
        UserInfo user = new Gson().fromJson(TestServer.userInfoJson(USER, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), user, token);
    }

    /**
     * Builds and resumes the screen from an intent that an earlier screen started.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** the activity the screen starts next, once it has started one */
    private static Intent next(Activity a) throws Exception {
        // Some screens start the next one only after a server answer, so this polls instead of
        // reading once.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Each setText replaces the whole field with one digit, so "2468" fires four changes and
     * leaves only "4" in the field; the flows pass only if the screens gather the digits as they
     * arrive.
     */
    private static void enter(Activity a, String code) {
        EditText edit = a.findViewById(R.id.et_code);
        for (char c : code.toCharArray()) edit.setText(String.valueOf(c));
    }

    /**
     * Opens a later screen directly, with the lock described in the "TIME_LOCK_BEAN" extra,
     * skipping the steps before it.
     */
    private static Intent withBean(Class<?> type, LockBean bean) {
        Bundle b = new Bundle();
        b.putSerializable("TIME_LOCK_BEAN", bean);
        return new Intent(AppApplication.getInstance(), type).putExtras(b);
    }

    /**
     * Synchronised on the server, as TestServer does, since its threads change the store; returns
     * null when that lock does not exist.
     */
    private static Store.Lock lock(int type) {
        synchronized (TestServer.start()) {
            return TestServer.store().locks.get(USER + ":" + type);
        }
    }

    /**
     * Writes a lock straight into the server's store, under the same lock that the server's
     * threads use.
     */
    private static void seedLock(int type, String duration, String password) {
        Store.Lock l = new Store.Lock();
        l.type = type;
        l.duration = duration;
        l.password = password;
        synchronized (TestServer.start()) {
            TestServer.store().locks.put(USER + ":" + type, l);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * The lock hub, whose lock states come from the server.
     */
    private static NonAgeActivity hub() {
        return open(NonAgeActivity.class, new Intent(AppApplication.getInstance(), NonAgeActivity.class));
    }

    @Test
    public void teenModeOnWithConfirmedPassword() throws Exception {
        NonAgeActivity hub = hub();
        // With no lock, the teen-mode row shows the off text.
        assertEquals("未开启", text(hub, R.id.tvAgeLock));
        hub.findViewById(R.id.rlTeenagers).performClick();
        NonAgeLockActivity intro = open(NonAgeLockActivity.class, next(hub));
        intro.findViewById(R.id.tvOpen).performClick();
        SetPwdActivity set = open(SetPwdActivity.class, next(intro));
        enter(set, "2468");
        ConfirmPwdActivity confirm = open(ConfirmPwdActivity.class, next(set));
        // Setting and confirming the same four digits.
        enter(confirm, "2468");

        Intent success = next(confirm);
        assertEquals(SetLockNonageSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The server now holds teen mode with that password, and the confirm screen has closed
        // itself.
        assertEquals("2468", lock(2).password);
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void timeLockForPickedDuration() throws Exception {
        NonAgeActivity hub = hub();
        hub.findViewById(R.id.rlTimeLock).performClick();
        TimeLockActivity timeLock = open(TimeLockActivity.class, next(hub));
        timeLock.findViewById(R.id.rlTeenagers).performClick();
        Intent pick = next(timeLock);
        SelectTimeActivity select = open(SelectTimeActivity.class, pick);
        RecyclerView list = select.findViewById(R.id.rvRecycleView);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Position 2 of the list is the choice that the hub later shows as 90 minutes.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The picker answers with result code 1000; receiveResult then delivers that answer to the
        // time-lock screen, which nothing started for real.
        assertEquals(1000, shadowOf(select).getResultCode());
        shadowOf(timeLock).receiveResult(pick, 1000, shadowOf(select).getResultIntent());
        assertEquals("90分钟", text(timeLock, R.id.tvTime));

        timeLock.findViewById(R.id.tvConfirm).performClick();
        SetPwdActivity set = open(SetPwdActivity.class, next(timeLock));
        enter(set, "1111");
        ConfirmPwdActivity confirm = open(ConfirmPwdActivity.class, next(set));
        enter(confirm, "1111");
        SetLockSuccessActivity success = open(SetLockSuccessActivity.class, next(confirm));

        assertEquals("当前触发时间为90分钟", text(success, R.id.txt1));
        // The duration is stored as the string "90".
        assertEquals("90", lock(1).duration);
        assertEquals("1111", lock(1).password);
    }

    @Test
    public void withBothLocksOnTheTimeLockShowsItsDuration() throws Exception {
        // Both locks are seeded before the hub opens, so its first load already sees them on.
        seedLock(2, "", "1234");
        seedLock(1, "40", "1234");
        NonAgeActivity hub = hub();
        waitUntil(() -> "已开启".equals(text(hub, R.id.tvTimeLock)) && "已开启".equals(text(hub, R.id.tvAgeLock)));
        hub.findViewById(R.id.rlTimeLock).performClick();
        // With the time lock on, the hub opens the success page for it, not the setup screen.
        SetLockSuccessActivity success = open(SetLockSuccessActivity.class, next(hub));
        assertEquals("当前触发时间为40分钟", text(success, R.id.txt1));
    }

    @Test
    public void lockClosedElsewhereShowsOffOnReturn() throws Exception {
        seedLock(2, "", "1234");
        seedLock(1, "40", "1234");
        ActivityController<NonAgeActivity> c = Robolectric.buildActivity(NonAgeActivity.class,
                new Intent(AppApplication.getInstance(), NonAgeActivity.class)).setup();
        NonAgeActivity hub = c.get();
        waitUntil(() -> "已开启".equals(text(hub, R.id.tvTimeLock)) && "已开启".equals(text(hub, R.id.tvAgeLock)));
        synchronized (TestServer.start()) {
            // The time lock is removed on the server only, behind the screen's back.
            TestServer.store().locks.remove(USER + ":1");
        }
        // Pausing and resuming makes the hub reload; the teen lock must stay on.
        c.pause().resume();
        waitUntil(() -> "未开启".equals(text(hub, R.id.tvTimeLock)));
        assertEquals("已开启", text(hub, R.id.tvAgeLock));
        hub.findViewById(R.id.rlTimeLock).performClick();
        // With the lock gone, the hub goes back to the setup screen.
        assertEquals(TimeLockActivity.class.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void lockAlreadyOnIsRefusedByServer() throws Exception {
        seedLock(2, "", "1234");
        // Confirming a new teen lock while one exists on the server.
        ConfirmPwdActivity confirm = open(ConfirmPwdActivity.class, withBean(ConfirmPwdActivity.class, new LockBean(2, "", "5678")));
        enter(confirm, "5678");

        waitUntil(() -> "该模式已开启".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(confirm).getNextStartedActivity());
        // The refusal leaves the old password in place, and no next screen is started.
        assertEquals("1234", lock(2).password);
    }

    @Test
    public void changePasswordAfterServerChecksOldOne() throws Exception {
        seedLock(1, "40", "1234");
        // Starting from the time lock's success page with its 40-minute bean.
        SetLockSuccessActivity success = open(SetLockSuccessActivity.class, withBean(SetLockSuccessActivity.class, new LockBean(1, "40")));
        success.findViewById(R.id.tvUpdatePwd).performClick();
        ChangePwdActivity change = open(ChangePwdActivity.class, next(success));
        // The old password is checked by the server before the set-password screen is started.
        enter(change, "1234");
        SetPwdActivity set = open(SetPwdActivity.class, next(change));
        enter(set, "5678");
        ConfirmPwdActivity confirm = open(ConfirmPwdActivity.class, next(set));
        enter(confirm, "5678");

        // Both the stored password and the toast are awaited, since they arrive after the server's
        // answer.
        waitUntil(() -> "5678".equals(lock(1).password));
        waitUntil(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The change screen closes once the new password is saved.
        assertTrue(change.isFinishing());
    }

    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        seedLock(2, "", "1234");
        ChangePwdActivity change = open(ChangePwdActivity.class, withBean(ChangePwdActivity.class, new LockBean(2)));
        // A wrong old password gets the error toast, no next screen and no change on the server.
        enter(change, "0000");

        waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(change).getNextStartedActivity());
        assertEquals("1234", lock(2).password);
    }

    @Test
    public void closeTeenModeWithItsPassword() throws Exception {
        seedLock(2, "", "1234");
        NonAgeActivity hub = hub();
        // Only teen mode is on, so the time-lock row stays off.
        waitUntil(() -> "已开启".equals(text(hub, R.id.tvAgeLock)));
        assertEquals("未开启", text(hub, R.id.tvTimeLock));
        hub.findViewById(R.id.rlTeenagers).performClick();
        SetLockNonageSuccessActivity success = open(SetLockNonageSuccessActivity.class, next(hub));
        success.findViewById(R.id.tvCloseLock).performClick();
        CloseTimeLockActivity close = open(CloseTimeLockActivity.class, next(success));

        // A wrong password keeps the lock on the server and the close screen open.
        enter(close, "9999");
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(lock(2));
        assertFalse(close.isFinishing());

        enter(close, "1234");
        // The right password deletes the lock on the server, and then both the close screen and
        // the success page underneath it finish.
        waitUntil(() -> lock(2) == null);
        waitUntil(close::isFinishing);
        assertTrue(success.isFinishing());
        assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
    }
}
