/*
 * Tests withdrawal from the wallet for user ME, reading and editing ME's record on TestServer
 * through me(). openFromWallet starts GetCashActivity with the exact intent the wallet's button
 * produced, so the extras it carries are kept. One test walks the whole binding path.
 * GetCashActivity launches BindWechatActivity, an SMS code is requested and read back from
 * TestServer, and the WeChat authorisation answered by TestServer finishes. The withdraw screen
 * then enables confirming. Other tests cover an amount above the balance and a wrong code.
 */
package com.bririza.miaomiaovr.packet;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.ME;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.login;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity;
import com.bririza.miaomiaovr.packet.activity.GetCashActivity;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.BindWechatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Withdrawing from the wallet's 提现: refused without a bound WeChat; bound with an SMS code, then within the balance. */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class GetCashActivityTest {
    /**
     * Set by openFromWallet; withdraw and the assertions read it.
     */
    private GetCashActivity cash;

    @Before
    public void setUp() {
        login();
    }

    private Store.User me() {
        return TestServer.store().user(ME);
    }

    /** opens 提现 the way the wallet does and waits for preWithdraw */
    private void openFromWallet() throws InterruptedException {
        AccountManagementActivity wallet = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // Clicking before the listener is set would start no activity, and started() would then
        // return null.
        waitUntil(() -> wallet.findViewById(R.id.tvGetCash).hasOnClickListeners());
        wallet.findViewById(R.id.tvGetCash).performClick();
        Intent intent = started(wallet);
        assertEquals(GetCashActivity.class.getName(), intent.getComponent().getClassName());
        cash = Robolectric.buildActivity(GetCashActivity.class, intent).setup().get();
    }

    /**
     * Enters the amount in yuan and taps confirm; the outcome is checked through toasts and ME's
     * server record.
     */
    private void withdraw(String yuan) {
        ((EditText) cash.findViewById(R.id.edtAmount)).setText(yuan);
        cash.findViewById(R.id.tvConfirm).performClick();
    }

    @Test
    public void withoutBoundWechatWithdrawingIsRefused() throws Exception {
        openFromWallet();
        waitUntil(() -> cash.findViewById(R.id.tvBindTip).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, cash.findViewById(R.id.tvBindWechat).getVisibility());
        // While the bind tip shows, confirm stays disabled, so no withdrawal can be sent.
        assertFalse(cash.findViewById(R.id.tvConfirm).isEnabled());
    }

    @Test
    public void afterBindingAnAmountWithinTheBalanceIsWithdrawnAndLogged() throws Exception {
        openFromWallet();
        waitUntil(() -> cash.findViewById(R.id.tvBindWechat).getVisibility() == View.VISIBLE);
        cash.findViewById(R.id.tvBindWechat).performClick();
        Intent intent = started(cash);
        assertEquals(BindWechatActivity.class.getName(), intent.getComponent().getClassName());
        BindWechatActivity bind = Robolectric.buildActivity(BindWechatActivity.class, intent).setup().get();
        waitUntil(() -> bind.findViewById(R.id.tvSendCode).hasOnClickListeners());

        ((EditText) bind.findViewById(R.id.edtPhone)).setText("13800000001");
        bind.findViewById(R.id.tvSendCode).performClick();
        // Both conditions are needed: the code must exist on the server and the send must have
        // finished before the code is typed.
        waitUntil(() -> TestServer.smsCode("13800000001") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.edtCode)).setText(TestServer.smsCode("13800000001"));
        // Confirming with the right code consumes it on the server, which the next wait detects as
        // smsCode returning null.
        bind.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> TestServer.smsCode("13800000001") == null);
        // wechatAnswers("auth-1") is the activity TestServer answered for the authorisation; once
        // it is finishing, ME's wxOpenId is set to "wx-auth-1".
        assertTrue(TestServer.wechatAnswers("auth-1").isFinishing());
        waitUntil(bind::isFinishing);
        assertEquals("wx-auth-1", me().wxOpenId);

        // Once bind finishes, the withdraw screen sees the binding, enables confirm and hides the
        // tip.
        waitUntil(() -> cash.findViewById(R.id.tvConfirm).isEnabled());
        assertEquals(View.GONE, cash.findViewById(R.id.tvBindTip).getVisibility());
        withdraw("100");
        waitUntil(cash::isFinishing);
        // Withdrawing 100 takes fishBalance from 12000 to 11000, and the last wallet log has type
        // 4 and amount -100.
        assertEquals(11000, me().fishBalance);
        Store.Log last = TestServer.store().walletLogs.get(TestServer.store().walletLogs.size() - 1);
        assertEquals(4, last.type);
        assertEquals(-100, last.amount);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAmountAboveTheBalanceIsRefused() throws Exception {
        // The binding is written straight onto the server record, so the screen opens already
        // bound.
        me().wxOpenId = "wx-bound";
        openFromWallet();
        waitUntil(() -> cash.findViewById(R.id.tvConfirm).isEnabled());
        // After the refusal, fishBalance stays at 12000 and the screen stays open.
        withdraw("5000");
        waitUntil(() -> "提现失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(12000, me().fishBalance);
        assertTrue(!cash.isFinishing());
    }

    @Test
    public void aWrongSmsCodeDoesNotBind() throws Exception {
        // Opened alone, without the intent GetCashActivity would pass, and destroyed at the end
        // through its controller.
        ActivityController<BindWechatActivity> screen = Robolectric.buildActivity(BindWechatActivity.class).setup();
        BindWechatActivity bind = screen.get();
        waitUntil(() -> bind.findViewById(R.id.tvSendCode).hasOnClickListeners());
        ((EditText) bind.findViewById(R.id.edtPhone)).setText("13800000001");
        bind.findViewById(R.id.tvSendCode).performClick();
        waitUntil(() -> TestServer.smsCode("13800000001") != null && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.edtCode)).setText("0000".equals(TestServer.smsCode("13800000001")) ? "1111" : "0000");
        bind.findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // ME stays unbound and the screen stays open for another try.
        assertEquals("", me().wxOpenId);
        assertFalse(bind.isFinishing());
        screen.destroy();
    }
}
