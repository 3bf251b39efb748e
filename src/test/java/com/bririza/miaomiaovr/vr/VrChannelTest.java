/*
 * Robolectric tests that log a user in to TestServer, add VrMainFragment to a bare
 * AppCompatActivity and drive its pager tabs and list rows. Helpers reach a tab's
 * VrVideoListFragment through the pager's TabPagerAdapter, read work ids from its VrListAdapter
 * and tap views in a laid-out row. Lists load asynchronously, so each check goes through the local
 * waitUntil. Effects are read back from the server store (likes, collects, follows, purchases,
 * balances) or from the dialogs, toasts and activities the taps produce.
 */
package com.bririza.miaomiaovr.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.base.view.viewpager.TabPagerAdapter;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.testutil.Waits;
import com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity;
import com.bririza.miaomiaovr.view.dialog.ChargeOrShareDialog;
import com.bririza.miaomiaovr.view.dialog.PayTipDialog;
import com.bririza.miaomiaovr.vr.adapter.VrListAdapter;
import com.bririza.miaomiaovr.vr.fragment.VrMainFragment;
import com.bririza.miaomiaovr.vr.fragment.VrVideoListFragment;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The VR channel: VrMainFragment hosted in a plain activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VrChannelTest {
    private final AppApplication app = AppApplication.getInstance();
    private AppCompatActivity host;
    private ViewPager pager;
    private VrMainFragment main;

    /**
     * Resets the server and logs userId in, then adds the fragment with commitNow so its view
     * exists on the next line. It then waits until tab 2, the tab open at start, has works.
     */
    private void open(long userId) throws Exception {
        TestServer.reset();
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        main = new VrMainFragment();
        main.setUserVisibleHint(true); // as a pager hands it to its visible page
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        pager = main.getView().findViewById(R.id.main_viewPager);
        waitUntil(() -> !works(2).isEmpty());
    }

    /** the lists reload after the refresh header's animation: the wait moves the looper clock on as well */
    private static void waitUntil(Callable<Boolean> done) {
        // Every wait in this class goes through here, so all of them share the same message and
        // duration.
        Waits.waitUntil("in time", Duration.ofMillis(20), done);
    }

    private VrVideoListFragment tab(int i) {
        // The cast assumes the adapter's page at index i is a VrVideoListFragment.
        return (VrVideoListFragment) ((TabPagerAdapter) pager.getAdapter()).getItem(i);
    }

    private RecyclerView list(int i) {
        return tab(i).getView().findViewById(R.id.recyclerView);
    }

    private List<Integer> works(int i) {
        List<Integer> ids = new ArrayList<>();
        // Returns an empty list while the tab has no view, so polling works(i) before the page is
        // created keeps waiting instead of throwing.
        if (tab(i).getView() == null) return ids;
        for (VideoInfo v : ((VrListAdapter) list(i).getAdapter()).getData()) ids.add(v.simpleWork.workId);
        return ids;
    }

    /** the row of the first work of the tab, clicked on one of its views */
    private void click(int tab, int viewId) throws Exception {
        // findViewByPosition returns null until row 0 has been laid out, so the click waits for
        // it.
        waitUntil(() -> list(tab).getLayoutManager().findViewByPosition(0) != null);
        list(tab).getLayoutManager().findViewByPosition(0).findViewById(viewId).performClick();
    }

    private void showTab(int i) throws Exception {
        pager.setCurrentItem(i);
        // The pager creates a page's view after setCurrentItem, so a tab is usable only once its
        // view exists.
        waitUntil(() -> tab(i).getView() != null);
    }

    @Test
    public void eachTabListsTheServersVrWorksOfItsKind() throws Exception {
        open(10004);
        // The channel opens on index 2, the recommended tab.
        assertEquals(2, pager.getCurrentItem());
        // recommended: every VR work, the most liked first
        assertEquals(java.util.Arrays.asList(20003, 20004, 20006), works(2));
        showTab(1);
        waitUntil(() -> !works(1).isEmpty());
        assertEquals(java.util.Arrays.asList(20003, 20006), works(1)); // boutique: the paid ones
        showTab(0);
        waitUntil(() -> !works(0).isEmpty());
        assertEquals(java.util.Arrays.asList(20006, 20004, 20003), works(0)); // 10004 follows their creator 10002
    }

    @Test
    public void tappingTheOpenTabAgainQuicklyReloadsIt() throws Exception {
        open(10004);
        // Raising 20006's likes after the first load makes it the most liked, so only a reload can
        // put it first.
        TestServer.store().work(20006).likeCnt = 100; // now the most liked
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.getView().findViewById(R.id.tabLayout)).getChildAt(0);
        // The tab layout's first child holds the tab views; tapping the already open tab twice in
        // a row must reload it with 20006 at the top.
        tabs.getChildAt(2).performClick();
        tabs.getChildAt(2).performClick();
        waitUntil(() -> works(2).get(0) == 20006);
    }

    @Test
    public void aPaidWorkOpensThePayDialogAndOnceBoughtPlays() throws Exception {
        open(10004); // 100 coins: 20003 costs 50
        // Row 0 of the recommended tab is 20003, the paid work.
        click(2, R.id.iv_play);
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof PayTipDialog);
        // Confirming buys the work; the player then starts with 20003 and the balance drops from
        // 100 to 50.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvConfirm).performClick();
        waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VRX5WebPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(20003, ((VideoInfo) started.getSerializableExtra("videoInfo")).simpleWork.workId);
        assertEquals(50, TestServer.store().user(10004).balance);
    }

    @Test
    public void aFreeWorkPlaysInTheVrPlayer() throws Exception {
        open(10004);
        showTab(1);
        showTab(0); // followed: the newest first, 20006 (paid by points) then the free 20004
        waitUntil(() -> works(0).size() == 3);
        // Row 1 of the followed tab is the free 20004; scrolling first makes sure that row is laid
        // out before it is clicked.
        list(0).scrollToPosition(1);
        waitUntil(() -> list(0).getLayoutManager().findViewByPosition(1) != null);
        list(0).getLayoutManager().findViewByPosition(1).findViewById(R.id.iv_play).performClick();
        // A free work starts the player at once, so no wait or dialog comes before reading the
        // intent.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(VRX5WebPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(20004, ((VideoInfo) started.getSerializableExtra("videoInfo")).simpleWork.workId);
    }

    @Test
    public void likeCollectAndFollowChangeTheServer() throws Exception {
        open(10003);
        // Each tap on row 0, work 20003 by creator 10002, is followed by a wait for its own entry
        // in the server store before the next tap.
        click(2, R.id.lottieAnimationView);
        waitUntil(() -> TestServer.store().likes.contains("10003:20003"));
        click(2, R.id.iv_collection);
        waitUntil(() -> TestServer.store().collects.contains("10003:20003"));
        click(2, R.id.tv_focus);
        waitUntil(() -> TestServer.store().follows.contains("10003>10002"));
        // After the follow, the row's button text changes to 已关注.
        waitUntil(() -> "已关注".equals(((TextView) list(2).getLayoutManager().findViewByPosition(0)
                .findViewById(R.id.tv_focus)).getText().toString()));
        // The adapter's own copy of the work also shows the like and collect flags set and a like
        // count of 31.
        VideoInfo first = ((VrListAdapter) list(2).getAdapter()).getData().get(0);
        assertEquals(1, first.hasLike);
        assertEquals(31, first.simpleWork.likeCnt);
        assertEquals(1, first.hasCollect);
    }

    @Test
    public void commentOpensTheCommentPopupForAWorkOneMayWatch() throws Exception {
        open(10002); // the creator may watch his own paid work
        // 10002 created 20003, so the comment popup opens; its tvTotalCount view identifies it.
        click(2, R.id.ivComment);
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup.findViewById(R.id.tvTotalCount));
    }

    @Test
    public void commentIsRefusedUntilTheWorkMayBeWatched() throws Exception {
        open(10003);
        // 10003 has not bought 20003, so the comment tap gives a refusal toast and no dialog is
        // shown at all.
        click(2, R.id.ivComment);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("没有评论权限，观看后再来吧！", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aPaidWorkOneCannotAffordOffersRechargeOrShare() throws Exception {
        open(10003); // no coins, no points
        click(2, R.id.iv_play);
        // With nothing to pay with, the row offers ChargeOrShareDialog rather than a pay dialog;
        // no activity starts and no purchase is stored.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof ChargeOrShareDialog);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(TestServer.store().purchases.isEmpty());
    }

    @Test
    public void anEmptyFollowedListShowsRecommendedUsersToFollow() throws Exception {
        open(10003); // follows only 10001, who has no VR works
        showTab(0);
        // The empty view is fetched once and then polled, because the followed list loads after
        // showTab returns.
        View empty = tab(0).getView().findViewById(R.id.vr_no_data);
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        RecyclerView users = tab(0).getView().findViewById(R.id.rv_list);
        waitUntil(() -> users.getAdapter() != null && users.getAdapter().getItemCount() == 2); // 10002, 10004
        waitUntil(() -> users.getLayoutManager().findViewByPosition(0) != null);
        // Following the first suggestion, 10002, makes the followed tab reload with 10002's three
        // works and hide the empty view.
        users.getLayoutManager().findViewByPosition(0).findViewById(R.id.btnFocus).performClick();
        waitUntil(() -> TestServer.store().follows.contains("10003>10002"));
        waitUntil(() -> works(0).size() == 3);
        assertEquals(View.GONE, empty.getVisibility());
    }

    @Test
    public void aRefusedLikeLeavesTheWorkAsItWas() throws Exception {
        open(10004);
        TestServer.store().work(20003).deleted = true; // its creator removed it meanwhile
        click(2, R.id.lottieAnimationView);
        // The server answers 作品不存在 for the deleted work; afterwards the stored like and the row's
        // hasLike of 1 are both still in place.
        waitUntil(() -> "作品不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestServer.store().likes.contains("10004:20003"));
        assertEquals(1, ((VrListAdapter) list(2).getAdapter()).getData().get(0).hasLike);
    }
}
