/*
 * Drives a creator's detail screen under Robolectric to unlock a paid VR work from its grid,
 * checking the outcome against the test server's store. tapVrWork finds the VR grid fragment,
 * waits for its rows and lays the grid out so row views exist. It then taps the row whose work id
 * is VR_WORK and returns the pay dialog that follows. Each test logs a user in with
 * ModelDetailActivityTest.login before opening the creator, since the pay dialog and the purchase
 * read that user's coins and points.
 */
package com.bririza.miaomiaovr.detail;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.detail.ModelDetailActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.fragment.VrVideoGridFragment;
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Unlocking a paid work from a grid (a creator's VR works): coins, not enough coins. */
@RunWith(RobolectricTestRunner.class)
public class UnlockWorkTest {
    static final int VR_WORK = 20003; // 50, coins or points, 30 days

    /** a grid's RecyclerView, laid out, once it holds rows */
    static RecyclerView grid(Fragment f) throws InterruptedException {
        // The wait needs both a set adapter and at least one row; measuring first would lay out
        // nothing and leave no view holders to tap.
        RecyclerView list = f.getView().findViewById(R.id.videoRecyclerView);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // An exact 1080 by 1920 measure and layout makes the RecyclerView bind the rows that fit,
        // so findViewHolderForAdapterPosition can return them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** taps the row of the work in the grid */
    static void tap(RecyclerView list, int workId) {
        // The cast assumes a BaseQuickAdapter whose data items are VideoInfo; any other item type
        // fails the cast in the loop below.
        List<?> data = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Stays -1 when no row has the work id, and with duplicates the last match wins.
        int position = -1;
        for (int i = 0; i < data.size(); i++) {
            if (((VideoInfo) data.get(i)).simpleWork.workId == workId) position = i;
        }
        // A position of -1, or a row outside the laid-out 1920 pixels, has no view holder, so the
        // tap then fails with a NullPointerException.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** opens the creator 10002 (VR works first) and taps the VR work; answers the dialog that follows */
    static Dialog tapVrWork(ModelDetailActivity a) throws InterruptedException {
        // If several VrVideoGridFragment instances are attached, the last one in the manager's
        // list is used.
        VrVideoGridFragment vr = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof VrVideoGridFragment) vr = (VrVideoGridFragment) f;
        }
        assertNotNull(vr);
        // The creator must already show pager page 1, the page holding the VR grid, before the
        // tap.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) a.findViewById(R.id.mViewPager)).getCurrentItem());
        // Remembering the latest dialog lets the wait below tell a dialog opened by the tap from
        // one shown earlier.
        Dialog before = ShadowDialog.getLatestDialog();
        tap(grid(vr), VR_WORK);
        // Requiring tvOutDate as well keeps some other newly shown dialog from ending the wait.
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().findViewById(R.id.tvOutDate) != null);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("50", ((android.widget.TextView) pay.findViewById(R.id.tvCoin)).getText().toString());
        return pay;
    }

    /**
     * Peeking leaves the intent queued until it appears; getNextStartedActivity then consumes it,
     * so a later check sees the next started activity.
     */
    static Intent playerStarted(Activity a) throws InterruptedException {
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void coinsBuyTheWorkAndItPlays() throws Exception {
        login(10004); // 100 coins, 20 points
        ModelDetailActivity a = ModelDetailActivityTest.open(10002);
        // Confirming with 100 coins and 20 points spends coins: 100 - 50 leaves a balance of 50
        // while the points stay 20, as asserted below.
        tapVrWork(a).findViewById(R.id.tvConfirm).performClick();
        Intent player = playerStarted(a);
        assertEquals(VRX5WebPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(VR_WORK, ((VideoInfo) player.getSerializableExtra("videoInfo")).simpleWork.workId);
        assertEquals(50, TestServer.store().user(10004).balance);
        assertEquals(20, TestServer.store().user(10004).score);
        // the player loads the stand-in's VR page with the work's video
        VRX5WebPlayerActivity vr = Robolectric.buildActivity(VRX5WebPlayerActivity.class, player).setup().get();
        // The Tencent SDK WebView exposes the platform WebView through getView(), whose shadow
        // records the last URL loaded.
        String url = shadowOf((android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) vr.findViewById(R.id.webView)).getView()).getLastLoadedUrl();
        assertEquals(TestServer.baseUrl() + "/upload/vr_player/index.html?path=../vr&url=vr1&t=0&h_view=0&v_view=0&f_view=110&3d_view=3", url);
        // The "\\A" delimiter makes next() return the whole response body, which must reference
        // the work's video file.
        assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("/upload/vr/vr1.mp4"));
    }

    @Test
    public void notEnoughCoinsOpensTheChargeDialog() throws Exception {
        login(10003); // no coins, no points
        // The store is changed before the creator opens, so the work fetched for the dialog
        // already carries the new pay type.
        TestServer.store().work(VR_WORK).payType = 1; // coins only
        ModelDetailActivity a = ModelDetailActivityTest.open(10002);
        Dialog pay = tapVrWork(a);
        pay.findViewById(R.id.tvConfirm).performClick();
        // Idling the main looper lets the charge dialog that follows the failed payment be shown.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog charge = ShadowDialog.getLatestDialog();
        assertNotNull(charge.findViewById(R.id.tvCharge));
        charge.findViewById(R.id.tvCharge).performClick();
        assertEquals(ChargeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Passes "bought" as the failure message when any purchase was recorded, and null, which
        // passes, when purchases is empty.
        assertNull(TestServer.store().purchases.isEmpty() ? null : "bought");
    }
}
