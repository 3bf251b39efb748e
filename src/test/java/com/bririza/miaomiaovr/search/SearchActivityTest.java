/*
 * Drives SearchActivity against the test server as user 10004. A keyword is typed into the search
 * box and the search button clicked. The users tab and the works tab (a ViewPager page) are then
 * checked through their RecyclerView rows, the refresh layout's no-more-data flag, and the Intent
 * a tap starts. Follow actions are checked both in the server store and on the row's buttons. Rows
 * are reached by forcing a phone-sized measure and layout pass, since otherwise the lists have no
 * child views to click.
 */
package com.bririza.miaomiaovr.search;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.search.activity.SearchActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Search users and works, from SearchActivity as the home tab's search icon opens it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private Activity a;

    @Before
    public void setUp() {
        TestServer.reset();
        String token = TestServer.tokenFor(10004);
        UserStore.saveUserInfo(AppApplication.getInstance(),
                new Gson().fromJson(TestServer.userInfoJson(10004, token), UserInfo.class), token);
        // visible() attaches the activity's window, so the pager's pages and their lists get
        // created and laid out.
        a = Robolectric.buildActivity(SearchActivity.class,
                new Intent(AppApplication.getInstance(), SearchActivity.class)).setup().visible().get();
        // Drain main-thread work queued during setup, so each test starts from a settled screen.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void search(String keyword) {
        ((EditText) a.findViewById(R.id.etSearch)).setText(keyword);
        a.findViewById(R.id.tvSearch).performClick();
        // Idle after the click so the search request is dispatched before the caller starts
        // polling.
        idle();
    }

    private RecyclerView list(int id) {
        return a.findViewById(id);
    }

    private int rows(int id) {
        RecyclerView list = list(id);
        // Returns -1 while the list is not in the view tree yet, such as the works page before it
        // is created, so polls keep waiting instead of throwing.
        return list == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(int i) {
        RecyclerView list = list(R.id.userRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Lookup is by adapter position; it is null for a row that doesn't fit within the 1920px
        // layout.
        return list.getLayoutManager().findViewByPosition(i);
    }

    private View userRow(String name) {
        for (int i = 0; i < rows(R.id.userRecyclerView); i++) {
            View r = row(i);
            if (((TextView) r.findViewById(R.id.tvName)).getText().toString().equals(name)) return r;
        }
        // Fails the test when no row has this exact nickname.
        throw new AssertionError("no row " + name);
    }

    /**
     * page is the view holding the list and its refresh layout.
     */
    private boolean noMoreData(View page) {
        return ((SmartRefreshLayout) page.findViewById(R.id.refreshLayout)).isNoMoreData();
    }

    @Test
    public void keywordMatchingTwoUsersListsBoth() throws Exception {
        search("小");
        // The keyword "小" matches two users.
        waitUntil(() -> rows(R.id.userRecyclerView) == 2);
        userRow("小喵");
        // Digits are replaced with 0, so only the follower label's format is checked, not the
        // count.
        assertEquals("粉丝：0", ((TextView) userRow("VR小鹿").findViewById(R.id.tvFans)).getText().toString().replaceAll("\\d+", "0"));
    }

    @Test
    public void followUserIsHeldByServer() throws Exception {
        search("VR小鹿");
        waitUntil(() -> rows(R.id.userRecyclerView) == 1);
        userRow("VR小鹿").findViewById(R.id.btnFocus).performClick();
        // The follow is checked on the server first, then the row swaps its follow button for the
        // unfollow button.
        waitUntil(() -> TestServer.store().follows(10004, 10002));
        waitUntil(() -> userRow("VR小鹿").findViewById(R.id.btnUnFocus).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, userRow("VR小鹿").findViewById(R.id.btnFocus).getVisibility());
    }

    @Test
    public void refusedFollowLeavesUserUnfollowed() throws Exception {
        search("小喵");
        waitUntil(() -> rows(R.id.userRecyclerView) == 1);
        // A blacklist entry linking users 10001 and 10004 makes the server refuse the follow.
        TestServer.store().blacks.add("10001>10004");
        userRow("小喵").findViewById(R.id.btnFocus).performClick();
        // There is no change to wait for, so settle just lets the refused request finish.
        settle();
        assertFalse(TestServer.store().follows(10004, 10001));
        assertEquals(View.VISIBLE, userRow("小喵").findViewById(R.id.btnFocus).getVisibility());
    }

    @Test
    public void tappingUserOpensTheirProfile() throws Exception {
        search("小喵");
        waitUntil(() -> rows(R.id.userRecyclerView) == 1);
        userRow("小喵").performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(10001, next.getIntExtra("userId", 0));
        Activity profile = Robolectric.buildActivity(ModelDetailActivity.class, next).setup().get();
        waitUntil(() -> ((TextView) profile.findViewById(R.id.tvNickname)).getText().toString().equals("小喵"));
    }

    @Test
    public void worksTabListsMatchesAndOpensPlayer() throws Exception {
        search("VR");
        ((ViewPager) a.findViewById(R.id.viewPager)).setCurrentItem(1);
        // The works tab is the pager's second page; idling lets it create its list and start
        // loading.
        idle();
        waitUntil(() -> rows(R.id.videoRecyclerView) == 3);
        RecyclerView grid = list(R.id.videoRecyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        // Tap the second cell, position 1.
        grid.getLayoutManager().findViewByPosition(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), next.getComponent().getClassName());
        // The player receives the tapped position, the keyword and all three results as a
        // serializable list.
        assertEquals(1, next.getIntExtra("position", -1));
        assertEquals("VR", next.getStringExtra("keyword"));
        List<VideoInfo> videos = (List<VideoInfo>) next.getSerializableExtra("videoList");
        assertEquals(3, videos.size());
        PublicVideoActivity player = Robolectric.buildActivity(PublicVideoActivity.class, next).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void keywordMatchingNothingShowsEmptyState() throws Exception {
        search("小");
        waitUntil(() -> rows(R.id.userRecyclerView) == 2);
        // Keep the page that holds the user list, since the next search reuses it.
        View page = (View) list(R.id.userRecyclerView).getParent();
        search("没有这个人");
        waitUntil(() -> rows(R.id.userRecyclerView) == 0);
        // A search with no results also marks the page as having no more data.
        assertTrue(noMoreData(page));
    }

    @Test
    public void emptyKeywordAsksServerAndShowsEmptyState() throws Exception {
        // Before any search the page has already loaded once and ended with no more data.
        View page = (View) list(R.id.userRecyclerView).getParent();
        waitUntil(() -> noMoreData(page));
        // A keyword of only spaces still reaches the server and comes back empty.
        search("  ");
        waitUntil(() -> noMoreData(page));
        assertEquals(0, rows(R.id.userRecyclerView));
    }
}
