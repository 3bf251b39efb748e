/*
 * Exercises MessageActivity and the notice pages held inside its MsgFragment against TestServer,
 * seeded in setUp with what user 10004 does to user 10001's work, plus a reward notice and a
 * system notice for 10001. open signs in as 10001, limits OkGo's dispatcher to one request per
 * host so the screen's requests reach the server in the order they are sent, and only then builds
 * the activity. list waits for a page fragment's view and then for a non-empty adapter; row lays
 * the list out to reach a row's view. Tests check counts, the red badge, tab icons, where row
 * clicks lead, and server-side read and delete effects. letRequestsFinish raises the limit and
 * drains every call after each test.
 */
package com.bririza.miaomiaovr.message;

import static com.bririza.miaomiaovr.message.MessageTestSupport.act;
import static com.bririza.miaomiaovr.message.MessageTestSupport.login;
import static com.bririza.miaomiaovr.message.MessageTestSupport.row;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.message.activity.MessageActivity;
import com.bririza.miaomiaovr.message.activity.SysMsgActivity;
import com.bririza.miaomiaovr.message.fragment.CommentNoticeFragment;
import com.bririza.miaomiaovr.message.fragment.FansNoticeFragment;
import com.bririza.miaomiaovr.message.fragment.ShangNoticeFragment;
import com.bririza.miaomiaovr.message.fragment.ZanNoticeFragment;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab in its own screen, MessageActivity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {
    /**
     * Set by open or by aGuestSeesNoNotices; fragment and icon read views through it.
     */
    private MessageActivity host;

    @Before
    public void setUp() throws Exception {
        // Resets the server first so the actions below land on seeded data only.
        TestServer.reset();
        // 10004 follows, likes and comments on 10001's work; 10001 also has a system notice
        act(10004, "/social/follow", "toUserId", "10001", "type", "1");
        act(10004, "/social/likeWork", "workId", "20001", "status", "1");
        act(10004, "/comment/addMain", "workId", "20001", "content", "好看");
        // Store.notice returns the notice it creates, so the amount and title are set on it
        // afterwards; the system notice uses 0 as its sender and work.
        TestServer.store().notice(10001, 10004, "reward", 20001, "").amount = 20;
        TestServer.store().notice(10001, 0, "sys", 0, "系统维护通知").title = "通知";
    }

    /** a request still running would answer during the next test class's set-up */
    @After
    public void letRequestsFinish() {
        // OkGo's client is shared process-wide, so calls left in its dispatcher would still be
        // pending when the next test class starts.
        okhttp3.Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        // Lifts open's one-per-host limit so queued calls are no longer held behind one another
        // while draining.
        d.setMaxRequestsPerHost(5);
        waitUntil(() -> d.queuedCallsCount() == 0 && d.runningCallsCount() == 0);
        // Runs the main-thread callbacks the finished calls posted, so none of them fire later.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private void open() {
        login(RuntimeEnvironment.getApplication(), 10001);
        // one request at a time, in the order the screen sends them: the red point (newSignal) is asked
        // before the latest notice (noticeList), which marks the system notice read on the server
        OkGo.getInstance().getOkHttpClient().dispatcher().setMaxRequestsPerHost(1);
        // Built after the limit is set, so even the screen's first requests are already
        // serialised.
        host = Robolectric.buildActivity(MessageActivity.class).setup().get();
    }

    private <T extends Fragment> RecyclerView list(Class<T> page) throws Exception {
        // Waits for the page fragment to exist and have a view before looking up its list, since
        // pages can be created after the activity is built.
        waitUntil(() -> fragment(page) != null && fragment(page).getView() != null);
        RecyclerView rv = fragment(page).getView().findViewById(R.id.recyclerView);
        // A page whose list stays empty would time out here, which is why aGuestSeesNoNotices
        // reads its list without this helper.
        waitUntil(() -> rv.getAdapter().getItemCount() > 0);
        return rv;
    }

    /** a page of the messages tab: the pages belong to MsgFragment's own fragment manager */
    private <T extends Fragment> T fragment(Class<T> type) {
        // The messages tab is the fragment in the activity's R.id.container; pages are searched
        // among its child fragments and the first of the requested type is returned, or null.
        Fragment msg = host.getSupportFragmentManager().findFragmentById(R.id.container);
        for (Fragment f : msg.getChildFragmentManager().getFragments())
            if (type.isInstance(f)) return type.cast(f);
        return null;
    }

    /** the picture the icon button shows */
    private int icon(int id) {
        // getCreatedFromResId gives the resource the drawable was made from, so a tab's selection
        // state is checked by resource id.
        return shadowOf(((ImageView) host.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void eachTabListsWhatOthersDidAndTheSystemRedPointShows() throws Exception {
        open();
        TextView badge = host.findViewById(R.id.tvMsgNum);
        // The badge must show 1, the single unread system notice; this holds because newSignal is
        // answered before noticeList marks that notice read.
        waitUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        RecyclerView fans = list(FansNoticeFragment.class);
        assertEquals(2, fans.getAdapter().getItemCount()); // the seeded one and the new one, newest first
        assertEquals(TestServer.store().user(10004).nickName,
                ((TextView) row(fans, 0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(2, list(ZanNoticeFragment.class).getAdapter().getItemCount());
        ViewPager pager = host.findViewById(R.id.msg_viewPager);
        // Switching tabs by the button; the reward list then has the one reward notice and the
        // button's icon is compared by resource id.
        host.findViewById(R.id.tvCallMe).performClick();
        assertEquals(1, list(ShangNoticeFragment.class).getAdapter().getItemCount());
        assertEquals(R.mipmap.tab_gift_unselect_y, icon(R.id.tvCallMe));
        // Switching through the pager directly must also update the comment tab's icon.
        pager.setCurrentItem(3);
        assertEquals(R.mipmap.tab_comment_unselect_y, icon(R.id.tvComment));
        RecyclerView comments = list(CommentNoticeFragment.class);
        // The comment added in setUp by 10004 is the first row of the comment page.
        assertEquals("好看", ((TextView) row(comments, 0).findViewById(R.id.tvContent)).getText().toString());
        // the lists read are no longer unread on the server
        for (Store.Notice n : TestServer.store().notices)
            if (!"sys".equals(n.kind) && n.userId == 10001) assertTrue(n.read);
    }

    @Test
    public void aFansNoticeOpensTheProfileAndALikeNoticeOpensTheWork() throws Exception {
        open();
        // Row 0 of the fans list is 10004's follow; its layoutFans area opens ModelDetailActivity
        // with an int userId extra.
        row(list(FansNoticeFragment.class), 0).findViewById(R.id.layoutFans).performClick();
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10004, profile.getIntExtra("userId", -1));
        // Row 0 of the likes list is 10004's like on work 20001, opened in PublicVideoActivity
        // with an int workId extra.
        row(list(ZanNoticeFragment.class), 0).findViewById(R.id.layoutZan).performClick();
        Intent work = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(20001, work.getIntExtra("workId", -1));
    }

    @Test
    public void aCommentNoticeOpensItsAuthorAndTheCommentedWork() throws Exception {
        open();
        ((ViewPager) host.findViewById(R.id.msg_viewPager)).setCurrentItem(3);
        View comment = row(list(CommentNoticeFragment.class), 0);
        // The avatar and the rest of a comment row lead to different screens: the author's profile
        // and then the commented work.
        comment.findViewById(R.id.ivAvatar).performClick();
        assertEquals(10004, shadowOf(host).getNextStartedActivity().getIntExtra("userId", -1));
        comment.findViewById(R.id.layoutComment).performClick();
        Intent work = shadowOf(host).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), work.getComponent().getClassName());
        assertEquals(20001, work.getIntExtra("workId", -1));
    }

    @Test
    public void deletingANoticeRemovesItOnTheServer() throws Exception {
        open();
        RecyclerView fans = list(FansNoticeFragment.class);
        // Deleting the newest fans row must remove 10004's fans notice on the server, after which
        // the list keeps the one seeded row.
        row(fans, 0).findViewById(R.id.deleteOnClick).performClick();
        waitUntil(() -> TestServer.store().notices.stream().noneMatch(n -> "fans".equals(n.kind) && n.fromUserId == 10004));
        // Read once the server has changed, without polling, whereas the likes count below is
        // polled.
        assertEquals(1, fans.getAdapter().getItemCount());
        RecyclerView likes = list(ZanNoticeFragment.class);
        row(likes, 0).findViewById(R.id.deleteOnClick).performClick();
        waitUntil(() -> TestServer.store().notices.stream().noneMatch(n -> "like".equals(n.kind) && n.fromUserId == 10004));
        // The likes list may refresh after the server change is observed, so its count is polled
        // rather than read once.
        waitUntil(() -> likes.getAdapter().getItemCount() == 1);
    }

    @Test
    public void theSystemRowOpensTheNoticesWhichListTheServersNotice() throws Exception {
        open();
        host.findViewById(R.id.rlSysMsg).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SysMsgActivity.class.getName(), intent.getComponent().getClassName());
        SysMsgActivity sys = Robolectric.buildActivity(SysMsgActivity.class, intent).setup().get();
        RecyclerView rv = sys.findViewById(R.id.recyclerView);
        // Exactly one system notice is listed: the one added in setUp, whose title is then checked
        // in the first row.
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("通知", ((TextView) row(rv, 0).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void theMessageScreenShowsTheTabItsIntentNames() throws Exception {
        login(RuntimeEnvironment.getApplication(), 10001);
        // The toIndex extra picks the pager's starting page, here 2.
        MessageActivity screen = Robolectric.buildActivity(MessageActivity.class,
                new Intent().putExtra("toIndex", 2)).setup().get();
        assertEquals(2, ((ViewPager) screen.findViewById(R.id.msg_viewPager)).getCurrentItem());
        // The back button shows in this standalone screen, and clicking it finishes the activity.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ivBack).getVisibility());
        screen.findViewById(R.id.ivBack).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aGuestSeesNoNotices() throws Exception {
        // Built without open, so no login happens in this test and the one-per-host limit is not
        // set.
        host = Robolectric.buildActivity(MessageActivity.class).setup().get();
        waitUntil(() -> fragment(FansNoticeFragment.class) != null && fragment(FansNoticeFragment.class).getView() != null);
        // The list is expected to stay empty, so there is no condition to poll; a fixed sleep
        // gives any request time to answer before the looper runs and the count is read.
        Thread.sleep(200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView rv = fragment(FansNoticeFragment.class).getView().findViewById(R.id.recyclerView);
        assertEquals(0, rv.getAdapter().getItemCount());
    }
}
