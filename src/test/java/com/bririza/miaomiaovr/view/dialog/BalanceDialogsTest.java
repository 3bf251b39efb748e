/*
 * Robolectric tests that show the balance dialogs over a plain AppCompatActivity and tap their
 * buttons. The helpers chain show and tap, and each tap also asserts that the dialog closed.
 * nextScreen consumes the host's next started activity, so a null after a tap means that tap
 * opened nothing. Dialogs that take callbacks append a label to calls, and the order of that list
 * shows which callback each button ran.
 */
package com.bririza.miaomiaovr.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.event.ShowShareBottomSheetEvent;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.eightbitlab.rxbus.Bus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/** The "not enough coins / points" dialogs: what they show and where their buttons lead. */
@RunWith(RobolectricTestRunner.class)
public class BalanceDialogsTest {
    private AppCompatActivity host;
    /**
     * Filled by both the listener and the lambda callbacks; its string form is compared at the end
     * of a test.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    /**
     * Returns the same dialog with its own type, so construction, show and tap fit in one
     * expression.
     */
    private <D extends Dialog> D show(D dialog) {
        dialog.show();
        return dialog;
    }

    private void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        assertFalse(dialog.isShowing());
    }

    private String nextScreen() {
        Intent next = shadowOf(host).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void chargeDialogsOpenRecharge() {
        tap(show(new ChargeDialog(host, 7)), R.id.tvCharge);
        assertEquals(ChargeActivity.class.getName(), nextScreen());
        tap(show(new ChargeOrShareDialog(host, 10001, "t", "c.png")), R.id.tvCharge);
        assertEquals(ChargeActivity.class.getName(), nextScreen());
        // The two earlier intents were already taken by nextScreen, so null here shows that cancel
        // started nothing.
        tap(show(new ChargeDialog(host, 7)), R.id.tvCancel);
        assertEquals(null, nextScreen());
    }

    @Test
    public void chargeOrShareDialogAsksForTheSharePanel() {
        List<ShowShareBottomSheetEvent> events = new ArrayList<>();
        // Subscribed only around the tap and unsubscribed before the asserts, so this collector
        // does not outlive the test.
        Subscription sub = Bus.INSTANCE.observe(ShowShareBottomSheetEvent.class).subscribe(events::add);
        tap(show(new ChargeOrShareDialog(host, 10001, "My work", "cover.png")), R.id.tvShare);
        sub.unsubscribe();
        assertEquals(1, events.size());
        // The event carries the uid and title given to the dialog's constructor, and the share
        // button starts no screen.
        assertEquals(10001, events.get(0).uid);
        assertEquals("My work", events.get(0).title);
        assertEquals(null, nextScreen());
    }

    @Test
    public void coinOrScoreDialogOffersRechargeLeftAndPointsRight() {
        // tvConfirm runs onConfirm and tvCancel runs onCancel, recorded as recharge and earn
        // points.
        CoinOrScoreTipDialog.IPayTipDialogListener listener = new CoinOrScoreTipDialog.IPayTipDialogListener() {
            @Override
            public void onConfirm() {
                calls.add("recharge");
            }

            @Override
            public void onCancel() {
                calls.add("earn points");
            }
        };
        tap(show(new CoinOrScoreTipDialog(host, listener)), R.id.tvConfirm);
        tap(show(new CoinOrScoreTipDialog(host, listener)), R.id.tvCancel);
        assertEquals("[recharge, earn points]", calls.toString());
    }

    @Test
    public void payDialogsShowThePriceAndConfirmOnlyOnConfirm() {
        PayTipDialog coins = show(new PayTipDialog(host, 30, 7, () -> calls.add("coins")));
        assertEquals("30", ((TextView) coins.findViewById(R.id.tvCoin)).getText().toString());
        // The 7 appears inside the validity text as （有效期7天）.
        assertEquals("（有效期7天）", ((TextView) coins.findViewById(R.id.tvOutDate)).getText().toString());
        // Cancelling adds nothing to calls; only the second dialog's confirm adds coins.
        tap(coins, R.id.tvCancel);
        tap(show(new PayTipDialog(host, 30, 7, () -> calls.add("coins"))), R.id.tvConfirm);

        PayScoreTipDialog points = show(new PayScoreTipDialog(host, 12, 3, () -> calls.add("points")));
        // The points dialog labels its type 积分.
        assertEquals("积分", ((TextView) points.findViewById(R.id.tv_type)).getText().toString());
        tap(points, R.id.tvConfirm);

        // tvRePay runs the second callback and tvDelete the first, which gives the final order
        // coins, points, repay, delete.
        tap(show(new RePayTipDialog(host, 30, 7, () -> calls.add("delete"), () -> calls.add("repay"))), R.id.tvRePay);
        tap(show(new RePayTipDialog(host, 30, 7, () -> calls.add("delete"), () -> calls.add("repay"))), R.id.tvDelete);
        assertEquals("[coins, points, repay, delete]", calls.toString());
    }
}
