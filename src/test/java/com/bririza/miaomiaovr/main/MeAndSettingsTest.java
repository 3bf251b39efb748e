/*
 * Drives MainActivity, SettingActivity and the screens they start under Robolectric as a logged-in
 * user. setUp resets the test server and then logs in user 10001 through MainTestSupport.login, so
 * every test starts with a stored token. Screens started by a tap are read back with next, which
 * waits for the started intent; they are opened with open only where the test carries on in them.
 * tearDown destroys everything open registered. Views that may drop a quick second click are
 * tapped through tap rather than performClick.
 */
package com.bririza.miaomiaovr.main;

import static com.bririza.miaomiaovr.main.MainTestSupport.next;
import static com.bririza.miaomiaovr.main.MainTestSupport.open;
import static com.bririza.miaomiaovr.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.bririza.miaomiaovr.MainActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.PushSwitch;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.me.activity.SettingActivity;
import com.bririza.miaomiaovr.me.fragment.MeFragment;
import com.bririza.miaomiaovr.model.event.ReloginEvent;
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity;
import com.bririza.miaomiaovr.score.ScoreMainActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.BindWechatActivity;
import com.bririza.miaomiaovr.user.activity.LoginActivity;
import com.bririza.miaomiaovr.user.activity.MineCollectionActivity;
import com.bririza.miaomiaovr.user.activity.MineQrCodeActivity;
import com.bririza.miaomiaovr.user.activity.NonAgeActivity;
import com.bririza.miaomiaovr.user.activity.ServiceCenterActivity;
import com.eightbitlab.rxbus.Bus;
import com.igexin.sdk.PushManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My page and its menu, settings, the relogin and frozen prompts, back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MeAndSettingsTest {
    /**
     * The seeded user every test logs in as; the me tab's nickname check reads this same user's
     * record from TestServer.store().
     */
    private static final long USER = 10001;
    /**
     * Context used to build every intent and to query UserStore and PushSwitch.
     */
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        // Reset runs before login, because login takes its token and user JSON from the server's
        // state.
        TestServer.reset();
        MainTestSupport.login(USER);
    }

    /**
     * Opens a fresh MainActivity with a plain intent; going through open registers it, so tearDown
     * destroys it.
     */
    private MainActivity main() {
        return open(MainActivity.class, new Intent(app, MainActivity.class));
    }

    /** FastClickUtil drops a tap within 500 ms of the last one */
    private static void tap(View v) throws InterruptedException {
        // 510 ms clears the 500 ms window, so back-to-back taps, as in the menu loop below, each
        // register; every tap costs about half a second.
        Thread.sleep(510);
        v.performClick();
        // Lets the click's posted work, such as a fragment switch or a started activity, run
        // before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Runs after failing tests too, so a test that stops midway still leaves no live activity
        // behind.
        MainTestSupport.closeAll();
    }

    @Test
    public void meTabShowsMyProfileWorksTabsAndTheMenuOpensEachScreen() throws Exception {
        // MainActivity opens on its default tab, so the me tab is reached by tapping its tab view.
        MainActivity main = main();
        tap(main.findViewById(R.id.layoutTabMe));
        // The tag is the fragment's class name, the same look-up HomeHostActivity.home uses.
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        assertTrue(me.isVisible());
        View page = me.getView();
        // The shown nickname must equal the stored record of user 10001, which proves the page
        // loaded this user's profile.
        assertEquals(TestServer.store().user(USER).nickName, ((TextView) page.findViewById(R.id.tvNickname)).getText().toString());
        ViewPager works = page.findViewById(R.id.mViewPager);
        // The works pager has exactly 3 pages, and the title of page 0 is compared literally.
        assertEquals(3, works.getAdapter().getCount());
        assertEquals("我的创作", works.getAdapter().getPageTitle(0));

        // The account icon opens the right-hand drawer that holds the menu entries tapped below.
        tap(page.findViewById(R.id.ivAccount));
        // the menu opens (sliding in needs frames drawn) and is unlocked so a swipe closes it
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, ((DrawerLayout) page.findViewById(R.id.mDrawerLayout)).getDrawerLockMode(Gravity.RIGHT));
        // entries[i] must start screens[i]. Both arrays hold 7 items in the same order, so a new
        // menu row needs an entry in both at the same index.
        int[] entries = {R.id.tvAccount, R.id.tv_score, R.id.tvQrCode, R.id.tvMineColl, R.id.tvService, R.id.tvNonAge, R.id.tvSet};
        Class<?>[] screens = {AccountManagementActivity.class, ScoreMainActivity.class, MineQrCodeActivity.class,
                MineCollectionActivity.class, ServiceCenterActivity.class, NonAgeActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // next consumes the started intent, so each pass sees only the intent its own tap
            // started. At 510 ms per tap the loop takes about 3.5 seconds.
            tap(page.findViewById(entries[i]));
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }
    }

    @Test
    public void thePushSwitchIsKeptAndApplied() {
        // Settings is opened on its own, without MainActivity; the user stored by setUp is enough
        // for it.
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        ((CompoundButton) settings.findViewById(R.id.swhAnonymous)).setChecked(false);
        // Switching off must update both the stored PushSwitch flag and PushManager at once, with
        // no looper idle in between.
        assertFalse(PushSwitch.isCanPush(app));
        assertFalse(PushManager.getInstance().isPushTurnedOn(app));
        // A second, new SettingActivity must read the switch back as off, so the choice outlives
        // the first screen.
        settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        assertFalse(((CompoundButton) settings.findViewById(R.id.swhAnonymous)).isChecked());
        ((CompoundButton) settings.findViewById(R.id.swhAnonymous)).setChecked(true);
        // Switching on must set both again, so the setting works in both directions.
        assertTrue(PushSwitch.isCanPush(app) && PushManager.getInstance().isPushTurnedOn(app));
    }

    @Test
    public void wechatBoundFromSettingsShowsInItsRow() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        TextView row = settings.findViewById(R.id.tvWechat);
        // The row shows the bind prompt only after the screen's asynchronous load, so waitFor
        // idles until then.
        waitFor("the bind prompt", () -> "去绑定".equals(row.getText().toString()));
        assertEquals("V1.1.10", ((TextView) settings.findViewById(R.id.tvVersion)).getText().toString());
        // next(settings) then yields the bind screen's intent, which is opened with whatever
        // extras settings put on it.
        tap(settings.findViewById(R.id.layoutBindWechat));
        BindWechatActivity bind = open(BindWechatActivity.class, next(settings));
        ((EditText) bind.findViewById(R.id.edtPhone)).setText("13800000001");
        // Requests an SMS code; the following waitFor polls TestServer.smsCode until the server
        // holds one for this phone.
        bind.findViewById(R.id.tvSendCode).performClick();
        waitFor("the SMS code", () -> TestServer.smsCode("13800000001") != null);
        ((EditText) bind.findViewById(R.id.edtCode)).setText(TestServer.smsCode("13800000001"));
        // The check is detected by the server dropping the code, so smsCode turns null once the
        // confirm went through.
        bind.findViewById(R.id.tvConfirm).performClick();
        waitFor("the code is checked", () -> TestServer.smsCode("13800000001") == null);
        // The authorization answer is injected only after the code check, and the row later shows
        // wx-auth-2, derived from this auth string.
        TestServer.wechatAnswers("auth-2");
        waitFor("bound", bind::isFinishing);
        // The still-open settings screen updates its row from the bind result without being
        // reopened.
        waitFor("the row shows it", () -> "wx-auth-2".equals(row.getText().toString()));
    }

    @Test
    public void signOutClearsTheUserAndReturnsToTheLoggedOutMainScreen() throws Exception {
        SettingActivity settings = open(SettingActivity.class, new Intent(app, SettingActivity.class));
        // Sign-out asks for confirmation first; the latest dialog's positive button confirms it.
        settings.findViewById(R.id.tvSignOut).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // The user is already cleared right after the confirm click, before any looper idle.
        assertNull(UserStore.getUserInfo(app));
        // Settings then starts MainActivity, which is opened from that intent.
        MainActivity main = open(MainActivity.class, next(settings));
        tap(main.findViewById(R.id.layoutTabMe));
        // When logged out, the me tab starts LoginActivity instead of showing MeFragment.
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Sends a ReloginEvent of the given type to a running MainActivity and returns the message of
     * the dialog the restarted MainActivity shows; types 0 and 1 are checked by the two tests
     * below.
     */
    private String promptAfter(int type) {
        MainActivity main = main();
        // On this event MainActivity must clear the user, finish and start a new MainActivity, as
        // the next asserts check.
        Bus.INSTANCE.send(new ReloginEvent(type));
        Intent restart = next(main);
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UserStore.getUserInfo(app));
        // The prompt comes from opening the restart intent, not from the finished instance.
        open(MainActivity.class, restart);
        // Reads the most recent AlertDialog, so the prompt must be the last one shown.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(prompt).getMessage().toString();
    }

    @Test
    public void aReloginEventRestartsMainWithTheReloginPrompt() {
        assertEquals("您的登录状态已失效，请重新登录", promptAfter(0));
    }

    @Test
    public void aFrozenAccountRestartsMainWithTheFrozenPrompt() {
        assertEquals("您的账号已经被冻结", promptAfter(1));
    }

    @Test
    public void backTwiceLeaves() {
        MainActivity main = main();
        // Only ACTION_UP events are sent. The first back press shows the toast and keeps the
        // activity.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出app", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // The second press follows at once and finishes main.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(main.isFinishing());
    }
}
