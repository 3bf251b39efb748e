package com.bririza.miaomiaovr.user;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.user.activity.MineCollectionActivity;
import com.bririza.miaomiaovr.user.fragment.CollVideoFragment;
import com.bririza.miaomiaovr.user.fragment.VrFragment;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** My favourites, opened as MainMenuRightFragment opens it (a plain Intent), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineCollectionActivityTest {
    /**
     * Used both as the Context for UserStore and as the package Context for the launch intents.
     */
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        // Restores the seeded store before each test, so collects added or removed by one test
        // cannot change the row counts another test waits for.
        TestServer.reset();
    }

    /**
     * Stores the UserInfo parsed from the server's own JSON for that user, so the app sees the
     * same fields a real login would give it; the token can be one the server never issued, as the
     * refused-token test does.
     */
    private void login(long userId, String token) {
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    /**
     * setup() runs create, start and resume, which is what sends the first list requests.
     */
    private MineCollectionActivity open() {
        return Robolectric.buildActivity(MineCollectionActivity.class,
                new Intent(app, MineCollectionActivity.class)).setup().get();
    }

    /**
     * Returns the first attached fragment of the given type and fails the test if none is attached
     * yet.
     */
    private static <T extends Fragment> T tab(MineCollectionActivity a, Class<T> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return type.cast(f);
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Robolectric lays nothing out by itself, and without a measure and a layout pass no view
     * holders are bound, so findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView list(Fragment f, int id) {
        RecyclerView rv = f.requireView().findViewById(id);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Returns -1 while no adapter is set, so waiting for a count of 0 cannot succeed before the
     * list has actually been filled.
     */
    private static int rows(Fragment f, int id) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) f.requireView().findViewById(id)).getAdapter();
        return adapter == null ? -1 : adapter.getItemCount();
    }

    /**
     * True when the empty-state container is visible.
     */
    private static boolean noData(Fragment f) {
        return f.requireView().findViewById(R.id.llNoData).getVisibility() == View.VISIBLE;
    }

    @Test
    public void shortTabShowsMyCollectedWorksAndOpensThePlayer() throws Exception {
        // The seed already gives user 10003 work 20005 (the cancel test sees one row), so adding
        // 20001 makes the two rows waited for below.
        TestServer.store().collects.add("10003:20001");
        login(10003, TestServer.tokenFor(10003));
        MineCollectionActivity a = open();
        CollVideoFragment shortTab = tab(a, CollVideoFragment.class);
        waitUntil(() -> rows(shortTab, R.id.recyclerView) == 2);

        // Clicking row 1 should hand the player position 1 and the whole two-item list, rather
        // than only the clicked work.
        list(shortTab, R.id.recyclerView).findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("position", -1));
        // The list extra is read back as a raw Serializable, so the cast is unchecked.
        List<VideoInfo> works = (List<VideoInfo>) player.getSerializableExtra("videoList");
        assertEquals(2, works.size());
        assertTrue(player.getBooleanExtra("isMine", false));
        // Building the player from that exact intent checks that the extras are enough for it to
        // open without finishing at once.
        PublicVideoActivity shown = Robolectric.buildActivity(PublicVideoActivity.class, player).setup().get();
        assertFalse(shown.isFinishing());
    }

    @Test
    public void vrTabShowsMyCollectedVrWorksAndOpensTheVrPlayer() throws Exception {
        // User 10004's seed holds one VR work, 20003 (the removal test empties it), so this
        // addition makes two.
        TestServer.store().collects.add("10004:20004");
        login(10004, TestServer.tokenFor(10004));
        MineCollectionActivity a = open();
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        // Looked up after the pager moved to page 1.
        VrFragment vrTab = tab(a, VrFragment.class);
        waitUntil(() -> rows(vrTab, R.id.videoRecyclerView) == 2);
        assertFalse(noData(vrTab));

        // The test does not fix the row order, so it picks the index of work 20004: 0 if row 0
        // holds it, otherwise 1.
        int free = ((VideoInfo) ((com.chad.library.adapter.base.BaseQuickAdapter<?, ?>) list(vrTab, R.id.videoRecyclerView)
                .getAdapter()).getData().get(0)).simpleWork.workId == 20004 ? 0 : 1;
        list(vrTab, R.id.videoRecyclerView).findViewHolderForAdapterPosition(free).itemView.performClick();
        // Unlike the short tab, the player start is not read straight away; the test waits until
        // one has been recorded.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(VRX5WebPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(20004, ((VideoInfo) player.getSerializableExtra("videoInfo")).workId);
    }

    @Test
    public void longPressAndConfirmRemovesAWorkOnScreenAndOnTheServer() throws Exception {
        TestServer.store().collects.add("10003:20001");
        login(10003, TestServer.tokenFor(10003));
        MineCollectionActivity a = open();
        CollVideoFragment shortTab = tab(a, CollVideoFragment.class);
        waitUntil(() -> rows(shortTab, R.id.recyclerView) == 2);

        // With 20005 and 20001 collected, the assertions below show that row 0 is 20005.
        list(shortTab, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_pos).performClick();
        // The row drops only after the server's answer is back on the main looper, hence the wait.
        waitUntil(() -> rows(shortTab, R.id.recyclerView) == 1);
        assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
        // Only the pressed work is removed on the server, and the other collect stays.
        assertFalse(TestServer.store().collects.contains("10003:20005"));
        assertTrue(TestServer.store().collects.contains("10003:20001"));
    }

    @Test
    public void removingTheLastVrWorkLeavesTheVrTabEmpty() throws Exception {
        // No collects are added, so the list holds the single seeded VR work.
        login(10004, TestServer.tokenFor(10004));
        MineCollectionActivity a = open();
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        VrFragment vrTab = tab(a, VrFragment.class);
        waitUntil(() -> rows(vrTab, R.id.videoRecyclerView) == 1);

        list(vrTab, R.id.videoRecyclerView).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Waiting for the empty state rather than for a count, since the adapter stays set with 0
        // items.
        waitUntil(() -> noData(vrTab));
        assertEquals(0, rows(vrTab, R.id.videoRecyclerView));
        assertFalse(TestServer.store().collects.contains("10004:20003"));
    }

    @Test
    public void cancellingTheConfirmationKeepsTheWork() throws Exception {
        // Only the seeded work 20005, so one row.
        login(10003, TestServer.tokenFor(10003));
        MineCollectionActivity a = open();
        CollVideoFragment shortTab = tab(a, CollVideoFragment.class);
        waitUntil(() -> rows(shortTab, R.id.recyclerView) == 1);

        list(shortTab, R.id.recyclerView).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        // Runs anything the dismissal posted before the unchanged count and server entry are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, rows(shortTab, R.id.recyclerView));
        assertTrue(TestServer.store().collects.contains("10003:20005"));
    }

    @Test
    public void nothingCollectedShowsTheEmptyStateInBothTabs() throws Exception {
        // User 10001 has no seeded collects, so both tabs end up with an adapter holding 0 items
        // and the empty state shown.
        login(10001, TestServer.tokenFor(10001));
        MineCollectionActivity a = open();
        CollVideoFragment shortTab = tab(a, CollVideoFragment.class);
        waitUntil(() -> noData(shortTab));
        ((ViewPager) a.findViewById(R.id.mViewPager)).setCurrentItem(1);
        VrFragment vrTab = tab(a, VrFragment.class);
        waitUntil(() -> noData(vrTab));
        assertEquals(0, rows(shortTab, R.id.recyclerView));
        assertEquals(0, rows(vrTab, R.id.videoRecyclerView));
    }

    @Test
    public void aRefusedTokenShowsTheEmptyStateAndNoWorks() throws Exception {
        // A token the server never issued: the screen still sets an empty adapter and shows the
        // empty state, with no works.
        login(10003, "expired-token");
        MineCollectionActivity a = open();
        CollVideoFragment shortTab = tab(a, CollVideoFragment.class);
        waitUntil(() -> noData(shortTab));
        assertEquals(0, rows(shortTab, R.id.recyclerView));
    }
}
