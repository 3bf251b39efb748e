/*
 * Tests the recharge screen with ME logged in and its list of four products loaded before each
 * test. Tapping a product with a payment channel chosen creates an order on TestServer. No payment
 * completes here, so the tests check that the order stays "unpaid" and that ME's balance stays at
 * 500.
 */
package com.bririza.miaomiaovr.packet;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.bririza.miaomiaovr.testutil.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Recharge as the wallet and the dialogs open it: the items, an Alipay order that is never paid here. */
/** WeChat's SDK classes lack the stack map frames the JVM verifies; instrumenting them writes the frames. */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(RobolectricTestRunner.class)
public class ChargeActivityTest {
    private ChargeActivity activity;
    /**
     * The product list; setUp waits for four adapter items so taps have rows to hit.
     */
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        login();
        activity = Robolectric.buildActivity(ChargeActivity.class).setup().get();
        list = activity.findViewById(R.id.mRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
    }

    private void tapItem(int position) throws InterruptedException {
        // A holder exists only once the list has laid out that position, so the tap waits for it
        // instead of assuming a layout has happened.
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void alipayOrderIsMadeUnpaidAndTheBalanceStays() throws Exception {
        activity.findViewById(R.id.layoutAli).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivAliCheck).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ivWeChatCheck).getVisibility());

        tapItem(1);
        waitUntil(() -> !TestServer.store().orders.isEmpty());
        // This is the order the tap made, because login() resets the server and its order list
        // before each test.
        Map<String, String> order = TestServer.store().orders.get(0);
        assertEquals("2", order.get("productId"));
        assertEquals("alipay", order.get("channel"));

        // the Alipay SDK answers without a payment here (its result code is not 9000)
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The toast text doubles as the failure message, so a wrong outcome shows what was
        // displayed.
        assertTrue(ShadowToast.getTextOfLatestToast(), !"支付成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("unpaid", order.get("status"));
        assertEquals(500, TestServer.store().user(WalletTestSupport.ME).balance);
        assertTrue(!activity.isFinishing());
    }

    @Test
    public void wechatPayIsTheDefaultAndItsOrderStaysUnpaid() throws Exception {
        // No channel is chosen first, so the recorded channel shows which one the screen starts
        // with.
        tapItem(0);
        waitUntil(() -> !TestServer.store().orders.isEmpty());
        assertEquals("wechat", TestServer.store().orders.get(0).get("channel"));
        assertEquals("unpaid", TestServer.store().orders.get(0).get("status"));
        assertEquals(500, TestServer.store().user(WalletTestSupport.ME).balance);
    }
}
