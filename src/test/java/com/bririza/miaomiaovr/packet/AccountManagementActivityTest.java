/*
 * Tests the wallet screen against TestServer data, with user ME logged in by
 * WalletTestSupport.login before each test. Each test builds AccountManagementActivity and polls
 * until the header and the paged log lists reflect the server. Helpers read a text view and count
 * rows in whichever pager page of a given fragment class has a view. The month filter is driven
 * through its picker dialog by walking the dialog's view tree and firing the wheels' own change
 * listener.
 */
package com.bririza.miaomiaovr.packet;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.login;
import static com.bririza.miaomiaovr.packet.WalletTestSupport.started;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.bririza.miaomiaovr.packet.activity.GetCashActivity;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementLeft;
import com.bririza.miaomiaovr.packet.fragment.AccountManagementRight;
import com.bririza.miaomiaovr.testutil.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The wallet as the right-hand menu opens it: balances and logs from the server, the month filter. */
@RunWith(RobolectricTestRunner.class)
public class AccountManagementActivityTest {
    /**
     * Set by open() or by a test before any helper runs; text and rows both read from it.
     */
    private AccountManagementActivity activity;

    @Before
    public void setUp() {
        login();
    }

    private void open() throws InterruptedException {
        activity = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        // Waiting on both the coin value and a row in the left page means both the balance and the
        // log have been applied before any assertion.
        waitUntil(() -> "500".contentEquals(text(R.id.tv_coin_value)) && rows(AccountManagementLeft.class) > 0);
    }

    private CharSequence text(int id) {
        return ((TextView) activity.findViewById(id)).getText();
    }

    private int rows(Class<? extends Fragment> page) {
        // Pages whose view does not exist yet are skipped. 0 comes back when no page of that class
        // has a view or its adapter is unset, so waitUntil keeps polling instead of failing.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            }
        }
        return 0;
    }

    /** taps the month filter and confirms year/month in the picker */
    private void pickMonth(int year, int month) {
        activity.findViewById(R.id.tvTimeScreen).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog is reached by position. Child 0 of content is a column. Its child 1 holds the
        // year and month wheels, and child 2 of its child 0 is the button tapped to confirm. A
        // change to the dialog's layout moves these indexes.
        ViewGroup root = (ViewGroup) picker.findViewById(android.R.id.content);
        ViewGroup column = (ViewGroup) root.getChildAt(0);
        ViewGroup wheels = (ViewGroup) column.getChildAt(1);
        turn((NumberPicker) wheels.getChildAt(0), year);
        turn((NumberPicker) wheels.getChildAt(1), month);
        ((ViewGroup) column.getChildAt(0)).getChildAt(2).performClick();
    }

    private static void turn(NumberPicker wheel, int value) {
        // NumberPicker.setValue does not notify the listener, so the private
        // mOnValueChangeListener is read by reflection and called with the old and new values, as
        // a scroll would.
        NumberPicker.OnValueChangeListener l = ReflectionHelpers.getField(wheel, "mOnValueChangeListener");
        int old = wheel.getValue();
        wheel.setValue(value);
        l.onValueChange(wheel, old, value);
    }

    @Test
    public void balancesAndLogsShowTheServersState() throws Exception {
        open();
        assertEquals("¥ 1200.00", text(R.id.tv_money).toString());
        assertEquals("鱼塘：12000", text(R.id.tv_fish_pool).toString());
        assertEquals(1, rows(AccountManagementLeft.class));
        // the 小鱼干 tab shows the money log
        ((ViewPager) activity.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // Polled, not asserted at once: the right page may have no view or data at the moment the
        // pager switches.
        waitUntil(() -> rows(AccountManagementRight.class) == 1);
    }

    @Test
    public void monthFilterNarrowsTheLogAndAnEmptyMonthShowsNoRows() throws Exception {
        // The extra log row for ME is written under the lock of the object start() returns, and
        // before the activity is built, so the first load sees two rows.
        synchronized (TestServer.start()) {
            TestServer.store().walletLog(WalletTestSupport.ME, 1, 1, 0, -50, 10002);
        }
        activity = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        waitUntil(() -> rows(AccountManagementLeft.class) == 2);

        // January 2026 keeps one of the two rows, and the header shows the month zero-padded,
        // "2026年01月".
        pickMonth(2026, 1);
        waitUntil(() -> rows(AccountManagementLeft.class) == 1);
        assertEquals("2026年01月", text(R.id.tvTimeScreen).toString());

        // March 2026 has no rows, so the list empties and the toast reports it.
        pickMonth(2026, 3);
        waitUntil(() -> rows(AccountManagementLeft.class) == 0);
        assertEquals("暂无资金变动记录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsRefusedAndNoBalanceIsShown() throws Exception {
        // Clearing the stored user after login() leaves the screen without a token, so nothing
        // loads.
        UserStore.clearUser(AppApplication.getInstance());
        activity = Robolectric.buildActivity(AccountManagementActivity.class).setup().get();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", text(R.id.tv_coin_value).toString());
        assertEquals(0, rows(AccountManagementLeft.class));
    }

    @Test
    public void topUpAndWithdrawOpenTheirScreens() throws Exception {
        open();
        // started() idles the main looper so the click's launch is recorded, and each read
        // consumes one intent, so the second check sees the withdraw screen's intent.
        activity.findViewById(R.id.tvTopUp).performClick();
        assertEquals(ChargeActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.tvGetCash).performClick();
        assertEquals(GetCashActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
