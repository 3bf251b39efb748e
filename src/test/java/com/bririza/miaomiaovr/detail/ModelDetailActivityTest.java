/*
 * Drives the creator profile screen against the TestServer while logged in as ME. Before each
 * test, login resets the server and stores the token and profile the server issues for ME; a test
 * can log in again as another user. open starts the screen with the same extras the feed sends,
 * then waits until the nickname is filled in, which means the profile reply has been shown.
 * Follow, block and paid-contact actions are checked both in the UI and in the server's store,
 * whose sets hold "viewer>creator" keys.
 */
package com.bririza.miaomiaovr.detail;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.widget.EditText;

/** A creator's profile opened from an avatar (the feed's Intent): info, works, follow, block. */
@RunWith(RobolectricTestRunner.class)
public class ModelDetailActivityTest {
    /**
     * The logged-in user's id, used to build the "viewer>creator" keys looked up in the store's
     * sets.
     */
    static final long ME = 10004;
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        login(ME);
    }

    /**
     * Public and static so other tests can reuse it; reset comes first, so logging in also wipes
     * any earlier server changes.
     */
    public static void login(long id) {
        TestServer.reset();
        String token = TestServer.tokenFor(id);
        UserStore.saveUserInfo(AppApplication.getInstance(), new Gson().fromJson(TestServer.userInfoJson(id, token), UserInfo.class), token);
    }

    public static ModelDetailActivity open(int userId) throws InterruptedException {
        Intent intent = new Intent(AppApplication.getInstance(), ModelDetailActivity.class);
        intent.putExtra("userId", userId);
        // Extras are sent as int values, matching what the feed puts in its Intent.
        intent.putExtra("comingType", 1);
        ModelDetailActivity a = Robolectric.buildActivity(ModelDetailActivity.class, intent).setup().get();
        TextView name = a.findViewById(R.id.tvNickname);
        // An empty nickname means the profile request has not answered yet.
        waitUntil(() -> name.getText().length() > 0);
        return a;
    }

    @Test
    public void showsTheCreatorAndTheirWorks() throws Exception {
        ModelDetailActivity a = open(10001);
        assertEquals("小喵", ((TextView) a.findViewById(R.id.tvNickname)).getText().toString());
        RecyclerView works = a.findViewById(R.id.videoRecyclerView);
        // Works load separately from the profile, so the test waits for a non-empty adapter.
        waitUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
    }

    @Test
    public void aReloadWithNoWorksLeftEmptiesTheGrid() throws Exception {
        ModelDetailActivity a = open(10001);
        RecyclerView works = a.findViewById(R.id.videoRecyclerView);
        waitUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() > 0);
        // Works are marked deleted straight in the server's store, so only a reload can reveal the
        // change.
        for (Store.Work w : TestServer.store().works)
            if (w.userId == 10001) w.deleted = true;
        // The bus event makes the screen reload; the grid must empty rather than keep the old
        // items.
        Bus.INSTANCE.send(new RefreshPublicVideoEvent());
        waitUntil(() -> works.getAdapter().getItemCount() == 0);
    }

    @Test
    public void followRaisesTheirFans() throws Exception {
        ModelDetailActivity a = open(10001);
        TextView fans = a.findViewById(R.id.tvFocusCount);
        String before = fans.getText().toString();
        a.findViewById(R.id.tvSmallFocus).performClick();
        waitUntil(() -> TestServer.store().follows.contains(ME + ">10001"));
        // The count text is parsed as a number: for example, "5" before the click must become "6".
        waitUntil(() -> fans.getText().toString().equals(String.valueOf(Integer.parseInt(before) + 1)));
        // The follow button's label switches to the unfollow text.
        assertEquals("取消关注", ((TextView) a.findViewById(R.id.tvEditProfile)).getText().toString());
    }

    @Test
    public void blockIsRecorded() throws Exception {
        ModelDetailActivity a = open(10001);
        a.findViewById(R.id.tvBottomBlack).performClick();
        waitUntil(() -> TestServer.store().blacks.contains(ME + ">10001"));
        waitUntil(() -> "已经加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** the contact button asks the price; paying shows the dialog of the tip */
    static Dialog tipDialog(ModelDetailActivity a) throws InterruptedException {
        // The previous latest dialog is kept so the wait can tell a newly shown dialog from an old
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.ivContactTa).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void tipUnlocksTheContact() throws Exception {
        ModelDetailActivity a = open(10001);
        Dialog tip = tipDialog(a);
        // The price shown in the tip dialog is 100.
        assertEquals("100", ((TextView) tip.findViewById(R.id.tvCoin)).getText().toString());
        tip.findViewById(R.id.layoutShang).performClick();
        // The next dialog is recognised by having a tvTel view, which distinguishes the contact
        // dialog from the tip dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != tip && ShadowDialog.getLatestDialog().findViewById(R.id.tvTel) != null);
        assertEquals("13800000001", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.tvTel)).getText().toString());
        // After paying, ME's balance on the server is 0, and the unlock is stored under ME's key.
        assertEquals(0, TestServer.store().user(ME).balance);
        assertTrue(TestServer.store().privates.contains(ME + ">10001"));
    }

    @Test
    public void tipWithoutCoinsLeadsToCharge() throws Exception {
        // Logs in again as 10003, replacing the login from setUp and resetting the server.
        login(10003);
        ModelDetailActivity a = open(10001);
        Dialog tip = tipDialog(a);
        tip.findViewById(R.id.layoutShang).performClick();
        // Idling lets the pay reply arrive and the failure dialog appear before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog fail = ShadowDialog.getLatestDialog();
        fail.findViewById(R.id.tvCharge).performClick();
        // The next Intent the screen started is read from its shadow rather than being launched.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), next.getComponent().getClassName());
        // A failed payment must leave no unlock recorded.
        assertTrue(TestServer.store().privates.isEmpty());
    }
}
