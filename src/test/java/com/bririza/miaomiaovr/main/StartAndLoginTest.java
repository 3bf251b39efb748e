/*
 * Walks the logged-out path from SplashActivity into MainActivity and through the SMS login
 * screens. setUp resets the test server and clears any stored user, so each test begins logged
 * out. start follows the splash screen's started intent to MainActivity.
 * loginScreenFromMessagesTab goes on from there to LoginActivity. type fills the phone and
 * agreement and asks for a code, and codeScreen opens CodeLoginActivity and submits a right or
 * wrong code with an invite code. tearDown destroys each activity opened through open.
 */
package com.bririza.miaomiaovr.main;

import static com.bririza.miaomiaovr.main.MainTestSupport.next;
import static com.bririza.miaomiaovr.main.MainTestSupport.open;
import static com.bririza.miaomiaovr.main.MainTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bririza.miaomiaovr.MainActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.home.fragment.HomeFragment;
import com.bririza.miaomiaovr.message.fragment.MsgFragment;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.splash.activity.SplashActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.CodeLoginActivity;
import com.bririza.miaomiaovr.user.activity.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Starting the app and logging in: from the launcher and the logged-out messages tab. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginTest {
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        TestServer.reset();
        // With no user stored, the messages tab sends to LoginActivity rather than showing
        // MsgFragment.
        UserStore.clearUser(app);
    }

    private MainActivity start() {
        SplashActivity splash = open(SplashActivity.class, new Intent(app, SplashActivity.class));
        Intent main = next(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The splash must finish itself after starting MainActivity, so back doesn't return to it.
        assertTrue(splash.isFinishing());
        return open(MainActivity.class, main);
    }

    @After
    public void tearDown() {
        MainTestSupport.closeAll();
    }

    @Test
    public void splashOpensTheHomeTabWithTheRecommendedFeed() {
        MainActivity main = start();
        HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        assertTrue(home.isVisible());
        // The feed arrives off the main thread, so waitFor idles until some shown RecyclerView
        // under the home view has at least one item.
        waitFor("the recommended feed shows works", () -> MainTestSupport.hasFilledList(home.getView()));
    }

    private LoginActivity loginScreenFromMessagesTab() {
        MainActivity main = start();
        // When logged out, this click starts LoginActivity, read back by next.
        main.findViewById(R.id.layoutTabMsg).performClick();
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        return open(LoginActivity.class, login);
    }

    private void type(LoginActivity login, String phone, boolean agree) {
        ((EditText) login.findViewById(R.id.etTel)).setText(phone);
        ((CheckBox) login.findViewById(R.id.cb)).setChecked(agree);
        // The phone and agreement checks run on this click; a refused try leaves a toast and no
        // code on the server, as the refusal tests assert.
        login.findViewById(R.id.tvSendCode).performClick();
    }

    /** the code screen the login screen opens once the server sent the SMS; the code typed is the sent one or another */
    private CodeLoginActivity codeScreen(LoginActivity login, String mobile, boolean right, String invite) {
        // next waits until LoginActivity starts this screen, which it does only after the server
        // sent the code.
        CodeLoginActivity a = open(CodeLoginActivity.class, next(login));
        // For a wrong code, 1111 is typed if the sent code is 0000, else 0000, so the typed code
        // differs from the sent one in every case, null included.
        String sent = TestServer.smsCode(mobile);
        ((EditText) a.findViewById(R.id.et_code)).setText(right ? sent : ("0000".equals(sent) ? "1111" : "0000"));
        ((EditText) a.findViewById(R.id.et_input_code)).getText().append(invite); // through the field's filters, as typed
        // Confirm submits the SMS code and the invite code together.
        a.findViewById(R.id.tvConfirm).performClick();
        return a;
    }

    @Test
    public void messagesTabAsksLoginThenTheSmsCodeLogsIn() {
        LoginActivity login = loginScreenFromMessagesTab();
        String mobile = "13900000009";
        type(login, mobile, true);
        // User 10001 is the inviter; its beautyId serves as the invite code typed below.
        Store.User inviter = TestServer.store().user(10001);
        CodeLoginActivity codeLogin = codeScreen(login, mobile, true, inviter.beautyId); // the invite code the app shows
        // Login completes asynchronously; only after it is next(codeLogin) expected to hold the
        // MainActivity intent.
        waitFor("logged in", () -> UserStore.getUserInfo(app) != null);
        Intent back = next(codeLogin);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertNotNull(UserStore.getUserInfo(app).token);
        assertEquals(mobile, UserStore.getUserInfo(app).telephone);
        // The new user's server record must name 10001 as inviter, which shows the invite code was
        // sent and matched by beautyId.
        assertEquals(inviter.id, TestServer.store().user(UserStore.getUserInfo(app).id).inviterId);

        MainActivity main = open(MainActivity.class, back);
        main.findViewById(R.id.layoutTabMsg).performClick();
        // Idles so the tab switch's fragment transaction has run before visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(MsgFragment.class.getName()).isVisible());
    }

    @Test
    public void aMalformedPhoneIsRefused() {
        LoginActivity login = loginScreenFromMessagesTab();
        // Seven digits are too few for a phone number, so no code request may reach the server.
        type(login, "1380000", true);
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertNull(TestServer.smsCode("1380000"));
    }

    @Test
    public void anUncheckedAgreementIsRefused() {
        LoginActivity login = loginScreenFromMessagesTab();
        // The phone is well formed, so the agreement box alone causes this refusal.
        type(login, "13800000001", false);
        assertEquals("必须勾选《用户协议》和《隐私协议》才能登录 ", ShadowToast.getTextOfLatestToast());
        assertNull(TestServer.smsCode("13800000001"));
    }

    @Test
    public void aWrongCodeIsRefused() {
        LoginActivity login = loginScreenFromMessagesTab();
        type(login, "13800000001", true);
        // A wrong SMS code with an empty invite code.
        CodeLoginActivity codeLogin = codeScreen(login, "13800000001", false, "");
        waitFor("the refusal is shown", () -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserStore.getUserInfo(app));
        // A refused login starts nothing, so the code screen stays current.
        assertNull(shadowOf(codeLogin).getNextStartedActivity());
    }
}
