/*
 * Drives the home tab inside HomeHostActivity against the test server: a pager of two
 * VideoListFragment feeds, 0 followed and 1 recommended, each a RecyclerView of works. setUp
 * resets the server and subscribes events to ShowSharePanelEvent and UnLoginEvent on the bus, so
 * tests can check what the feed sent. open builds the host, keeps it in activity and idles the
 * main looper, and it must run before feed, list, loaded, row or menu. Tests call login before
 * open whenever the server needs a token, wait for a feed to load, then tap rows or the long-press
 * menu. They then check the server's store, toasts, dialogs and views.
 */
package com.bririza.miaomiaovr.home;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.android.base.tools.PrefUtils;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.comment.CommentPopup;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.home.fragment.VideoListFragment;
import com.bririza.miaomiaovr.message.activity.MessageActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.ShowSharePanelEvent;
import com.bririza.miaomiaovr.model.event.UnLoginEvent;
import com.bririza.miaomiaovr.search.activity.SearchActivity;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.view.dialog.AgreementDialog;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The home tab hosted as MainActivity hosts it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Events arrive in the order they are sent, so events.get(0) is the first one sent after
     * setUp.
     */
    private final List<Object> events = new ArrayList<>();
    /**
     * Set by open; null until then, so the feed helpers need open first.
     */
    private HomeHostActivity activity;

    @Before
    public void setUp() {
        TestServer.reset();
        Bus.INSTANCE.observe(ShowSharePanelEvent.class).subscribe(events::add);
        Bus.INSTANCE.observe(UnLoginEvent.class).subscribe(events::add);
    }

    @After
    public void tearDown() {
        Bus.INSTANCE.unregister(this);
    }

    private void login(long userId) {
        // The token comes from the test server and the user info is parsed from its JSON, so the
        // app sees the same logged-in user the server knows.
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    private ActivityController<HomeHostActivity> open() {
        ActivityController<HomeHostActivity> c = Robolectric.buildActivity(HomeHostActivity.class).setup();
        activity = c.get();
        // Idling after setup runs the work that creation posted to the main looper before the test
        // looks at the tab.
        idle();
        return c;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** the page of the home pager: 0 followed, 1 recommended */
    private VideoListFragment feed(int index) {
        // Searches the home fragment's children for the feed with that index; a page the pager has
        // not created yet ends in the AssertionError below.
        for (Fragment f : activity.home().getChildFragmentManager().getFragments()) {
            if (f instanceof VideoListFragment && ((VideoListFragment) f).getIndex() == index) return (VideoListFragment) f;
        }
        throw new AssertionError("no page " + index);
    }

    private RecyclerView list(int index) {
        return feed(index).getView().findViewById(R.id.recyclerView);
    }

    /** waits for the feed to hold n works and its rows to be laid out */
    private RecyclerView loaded(int index, int n) throws Exception {
        RecyclerView rv = list(index);
        // Both conditions are needed: the count can reach n before layout has bound the first row.
        waitUntil(() -> rv.getAdapter().getItemCount() == n && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    private View row(RecyclerView rv, int position) {
        // Idling first lets pending layout run; a position that is not laid out has no view holder
        // and fails with a NullPointerException.
        idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Store.Work addWork(long userId, String title) {
        Store.Work w = new Store.Work();
        // The id is 30000 plus the store's current work count, so with 8 works the first added
        // gets 30008 and the next 30009.
        w.workId = 30000 + TestServer.store().works.size();
        w.userId = userId;
        w.title = title;
        // Each added work points at a video path that the test server serves.
        w.videoUrl = "/upload/video/video1.mp4";
        TestServer.store().works.add(w);
        return w;
    }

    @Test
    public void recommendedFeedShowsTheServersWorksAndPlaysTheFirst() throws Exception {
        open();
        // The recommended feed is expected to list every work in the store.
        RecyclerView rv = loaded(1, TestServer.store().works.size());
        View first = row(rv, 0);
        // the most liked work first: 猫咪日常 (45 likes) by 阿狸
        assertEquals("@阿狸", text(first, R.id.tvAtNick));
        assertEquals("45", text(first, R.id.tvHasLikeCount));
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        // Waits until a texture view is placed inside the first row's video_parent, which is how
        // the test sees the first work start playing.
        waitUntil(() -> ((ViewGroup) first.findViewById(R.id.video_parent)).findViewById(R.id.video_textureview) != null);
    }

    @Test
    public void aWorkWithThreeCommentsShowsThemInTheMarquee() throws Exception {
        // Adds three comments on work 20005, with ids 90000 to 90002 and contents 评论0 to 评论2.
        for (int i = 0; i < 3; i++) {
            Store.Comment c = new Store.Comment();
            c.commentId = 90000 + i;
            c.workId = 20005;
            c.userId = 10001;
            c.content = "评论" + i;
            TestServer.store().comments.add(c);
        }
        // The count is set by hand so the work reports the same three comments that were added.
        TestServer.store().work(20005).commentCnt = 3;
        open();
        View first = row(loaded(1, 8), 0);
        // With these comments the first row hides llComment and shows the marquee instead.
        assertEquals(View.GONE, first.findViewById(R.id.llComment).getVisibility());
        RecyclerView marquee = first.findViewById(R.id.mAutoPollRecyclerView);
        assertEquals(View.VISIBLE, marquee.getVisibility());
        waitUntil(() -> marquee.getChildCount() > 0);
        // The first marquee row shows 评论2, the last comment added.
        assertEquals("评论2", text(marquee.getChildAt(0), R.id.tvDetail));
        // Half a second of looper time must advance the scroll offset, so the marquee scrolls on
        // its own.
        int before = marquee.computeVerticalScrollOffset();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(marquee.computeVerticalScrollOffset() > before);
    }

    @Test
    public void pagingLoadsTheNextPage() throws Exception {
        // Thirty works are added to the store's 8, so the first page is expected to hold 30 and
        // the next page the other 8, 38 in total.
        for (int i = 0; i < 30; i++) addWork(10001, "新作品" + i);
        open();
        RecyclerView rv = loaded(1, 30);
        rv.scrollToPosition(27);
        idle();
        // The idle scroll state is passed straight to the layout manager after the jump to row 27;
        // the test expects that call to request the next page.
        rv.getLayoutManager().onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        waitUntil(() -> rv.getAdapter().getItemCount() == 38);
    }

    @Test
    public void likeChangesTheServerAndTheCount() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        row(rv, 0).findViewById(R.id.ivHasLike).performClick();
        // Likes are kept as "user:work" keys, here user 10004 on work 20005.
        waitUntil(() -> TestServer.store().likes.contains("10004:20005"));
        // The row's count goes from 45 to 46 once the server has accepted the like.
        waitUntil(() -> "46".equals(text(row(rv, 0), R.id.tvHasLikeCount)));
        assertEquals(46, TestServer.store().work(20005).likeCnt);
    }

    @Test
    public void followChangesTheServerAndTheFollowedFeed() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        // The follow button shows because 10004 does not yet follow this work's author.
        assertEquals(View.VISIBLE, row(rv, 0).findViewById(R.id.llFocus).getVisibility());
        row(rv, 0).findViewById(R.id.lottieAnimationView).performClick();
        // Tapping the animation view is what sends the follow, recorded as 10004 following 10003.
        waitUntil(() -> TestServer.store().follows(10004, 10003));
        // the followed feed reloads: VR小鹿's three works and now 阿狸's two
        RecyclerView followed = list(0);
        waitUntil(() -> followed.getAdapter().getItemCount() == 5);
        // the follow animation plays to its end, then the row shows no follow button but still the avatar
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitUntil(() -> "已关注".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil(() -> row(rv, 0).findViewById(R.id.llFocus).getVisibility() == View.GONE);
        assertTrue(row(rv, 0).findViewById(R.id.iv_avatar).isShown());
    }

    /** long-presses the playing work, as the menu opens */
    private View menu(RecyclerView rv) {
        View like = row(rv, 0).findViewById(R.id.likeLayout);
        long t = SystemClock.uptimeMillis();
        // Only ACTION_DOWN is sent, with no ACTION_UP, so the press lasts while one second of
        // looper time passes and counts as a long press.
        like.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The menu window belongs to the feed fragment's view, not to the row.
        View window = feed(1).getView().findViewById(R.id.llWindow);
        assertEquals(View.VISIBLE, window.getVisibility());
        return window;
    }

    @Test
    public void collectFromTheMenuChangesTheServer() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        menu(rv).findViewById(R.id.tvCollect).performClick();
        // Collects use the same "user:work" key format as likes.
        waitUntil(() -> TestServer.store().collects.contains("10004:20005"));
        waitUntil(() -> "已收藏，你可在个人中心查看".equals(ShadowToast.getTextOfLatestToast()));
        // Choosing an item closes the menu window.
        assertEquals(View.GONE, feed(1).getView().findViewById(R.id.llWindow).getVisibility());
    }

    @Test
    public void saveFromTheMenuDownloadsTheVideo() throws Exception {
        // Storage is reported as mounted so the save can write its file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        menu(rv).findViewById(R.id.tvSaveLocal).performClick();
        // The progress dialog message must match exactly, trailing spaces included.
        assertEquals("下载中...    ", shadowOf((android.app.ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitUntil(() -> "请到相册中查看视频".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one file, ending in miao_vr.mp4 and not empty, must be in the miaomiaovr folder
        // under the app's external downloads directory.
        File[] saved = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "miaomiaovr").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith("miao_vr.mp4") && saved[0].length() > 0);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void saveWithoutStorageSaysItFailed() throws Exception {
        // With storage removed, the save fails with a toast and the progress dialog still closes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        menu(rv).findViewById(R.id.tvSaveLocal).performClick();
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void notInterestedTakesTheWorkOutOfTheFeed() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        menu(rv).findViewById(R.id.tvUnLike).performClick();
        // Hidden works use the "user:work" key format too.
        waitUntil(() -> TestServer.store().hiddenWorks.contains("10004:20005"));
        waitUntil(() -> "操作成功，将减少此类视频的推荐".equals(ShadowToast.getTextOfLatestToast()));
        // pulled down, the feed comes back without it
        SwipeRefreshLayout refresh = feed(1).getView().findViewById(R.id.mRefreshLayout);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly, doing what a pull-down would trigger.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The reloaded feed holds 7 works, the 8 minus the hidden one.
        waitUntil(() -> rv.getAdapter().getItemCount() == 7);
        // With 20005 gone, a work by VR小鹿 comes first.
        assertEquals("@VR小鹿", text(row(rv, 0), R.id.tvAtNick));
    }

    @Test
    public void commentIconOpensTheCommentPopup() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        row(rv, 0).findViewById(R.id.llComment).performClick();
        idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        // The shown dialog must hold a recyclerView and have a CommentPopup somewhere in its decor
        // view tree.
        assertTrue(shown.findViewById(R.id.recyclerView) != null && find(shown.getWindow().getDecorView(), CommentPopup.class));
    }

    /**
     * Depth-first search that returns true at the first view of the type and false when no view in
     * the tree matches.
     */
    private static boolean find(View v, Class<?> type) {
        if (type.isInstance(v)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (find(((ViewGroup) v).getChildAt(i), type)) return true;
        }
        return false;
    }

    @Test
    public void shareIconSendsTheSharePanelEvent() throws Exception {
        login(10004);
        open();
        RecyclerView rv = loaded(1, 8);
        row(rv, 0).findViewById(R.id.ll_share).performClick();
        // The event is read right after the click with no wait, so the share tap must send it
        // synchronously.
        ShowSharePanelEvent e = (ShowSharePanelEvent) events.get(0);
        assertEquals(2, e.flag);
        assertEquals(20005, e.videoInfo.simpleWork.workId);
    }

    private AgreementDialog agreement() {
        // Returns the first shown AgreementDialog that is still showing, or null when there is
        // none.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof AgreementDialog && d.isShowing()) return (AgreementDialog) d;
        return null;
    }

    @Test
    public void agreementShowsOnFirstRunAfterTheConfigAndAgreeingIsKept() throws Exception {
        ActivityController<HomeHostActivity> first = open();
        waitUntil(() -> agreement() != null);
        // A non-null secretDocUrl shows the server's config was loaded before the agreement
        // appeared.
        assertNotNull(com.bririza.miaomiaovr.config.GlobalConfigStore.loadConfig(app).secretDocUrl);
        agreement().findViewById(R.id.tvOk).performClick();
        // Agreeing stores true under "TAG_AppDirty", the flag that is kept across launches.
        assertTrue(PrefUtils.getBoolean(app, "TAG_AppDirty"));
        first.destroy();
        // Clearing ShadowDialog's record keeps the first launch's dialog from being found after
        // the second open.
        ShadowDialog.reset();
        open();
        // Waiting for the feed gives the second launch time to show the agreement, had it been
        // going to.
        loaded(1, 8);
        assertNull(agreement());
    }

    @Test
    public void noAgreementWhenTheServerHasNoConfig() throws Exception {
        // With no configs on the server, the agreement must not appear even on a first run.
        TestServer.store().configs.clear();
        open();
        loaded(1, 8);
        assertNull(agreement());
    }

    @Test
    public void searchAndMessageIconsOpenTheirScreens() throws Exception {
        login(10004);
        open();
        activity.findViewById(R.id.ivSearch).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
        activity.findViewById(R.id.ivMsg).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loggedOutIconsAndFollowedFeedAskForLogin() throws Exception {
        open();
        activity.findViewById(R.id.ivSearch).performClick();
        // Logged out, the search icon starts no activity and sends an UnLoginEvent instead, the
        // first event recorded.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(events.get(0) instanceof UnLoginEvent);
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        View page = feed(0).getView();
        // The followed page shows its empty state with a login button when no user is logged in.
        waitUntil(() -> page.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnLogin).getVisibility());
    }

    @Test
    public void followedFeedOfSomeoneFollowingNobodyShowsItsEmptyState() throws Exception {
        // Removing the follow keyed 10004>10002 before login leaves the followed feed empty.
        TestServer.store().follows.remove("10004>10002");
        login(10004);
        open();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(0);
        View page = feed(0).getView();
        waitUntil(() -> page.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals("你还没有关注任何用户\n快去推荐里关注吧~", text(page, R.id.tvTip));
        // A logged-in user gets the empty-state tip but no login button.
        assertEquals(View.GONE, page.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(0, list(0).getAdapter().getItemCount());
    }

    @Test
    public void openingTheHomeTabRefreshesTheToken() throws Exception {
        login(10004);
        String old = UserStore.getToken(app);
        open();
        // Opening the tab must replace the saved token; the feed then has to load with the new
        // one.
        waitUntil(() -> !old.equals(UserStore.getToken(app)));
        loaded(1, 8);
    }

    @Test
    public void theMessageIconLightsOnNewNotices() throws Exception {
        login(10001);
        // A notice is recorded for user 10001 about work 20001 before the tab opens.
        TestServer.store().notice(10001, 10003, "like", 20001, "");
        open();
        // The message icon must show the ring tip image once the tab has read the new notice.
        waitUntil(() -> shadowOf(((android.widget.ImageView) activity.findViewById(R.id.ivMsg)).getDrawable()).getCreatedFromResId() == R.mipmap.ic_ring_tip);
    }
}
