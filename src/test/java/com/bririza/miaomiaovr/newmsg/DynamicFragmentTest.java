/*
 * Drives the followed-users activity feed inside a small host activity, against TestServer, which
 * each test resets first. A test seeds server state through act, which posts form requests
 * carrying the acting user's token. open then stores that user's login in UserStore and builds the
 * host, so the feed loads as that user. Assertions poll with waitUntil until the adapter reflects
 * the server's answer, then force a layout so view holders exist.
 */
package com.bririza.miaomiaovr.newmsg;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.base.frame.activity.FragmentActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.newmsg.fragment.DynamicFragment;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** The feed of what the users I follow did (DynamicFragment), against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DynamicFragmentTest {

    /** a screen holding the feed in a container, as a tab host holds it */
    public static class Host extends FragmentActivity {
        @Override
        public int getLayoutId() {
            return R.layout.activity_message;
        }

        /**
         * The feed is added to the container in initData, so it is attached as soon as setup()
         * runs the activity through its lifecycle.
         */
        @Override
        protected void initData(@Nullable Bundle savedInstanceState) {
            addFragment(R.id.container, new Class[]{DynamicFragment.class});
        }
    }

    @Before
    public void setUp() {
        TestServer.reset();
    }

    /**
     * The user's info and token are saved before buildActivity, so the feed's first load at
     * setup() already sees this login.
     */
    private Host open(long userId) {
        String token = TestServer.tokenFor(userId);
        UserStore.saveUserInfo(RuntimeEnvironment.getApplication(),
                new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    private static void act(long userId, String path, String... params) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        // params are read as name/value pairs, so ("workId", "20005", "status", "1") becomes
        // workId=20005 and status=1. An odd count reads past the end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < params.length; i += 2) form.add(params[i], params[i + 1]);
        // The call is synchronous and the response is closed unread; only the effect on the
        // server's state matters to the tests.
        new OkHttpClient().newCall(new Request.Builder().url(TestServer.baseUrl() + path)
                .header("token", TestServer.tokenFor(userId)).post(form.build()).build()).execute().close();
    }

    @Test
    public void theFeedListsWhatTheFollowedUsersDid() throws Exception {
        // 10003 likes 20005 before the feed opens, so its likes count 2 when the first row is
        // checked.
        act(10003, "/social/likeWork", "workId", "20005", "status", "1");
        Host host = open(10001); // 10001 follows 10003, who likes 20001 and 20005 and follows 10001
        RecyclerView rv = host.findViewById(R.id.rv_list);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // RecyclerView makes no view holders until it is measured and laid out; a fixed 1080x4000
        // box gives holders for both positions read below.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("赞了2个作品", ((TextView) first.findViewById(R.id.tv_action)).getText().toString());
        assertEquals("关注了", ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_action)).getText().toString());
        first.findViewById(R.id.iv_avatar).performClick();
        // getNextStartedActivity returns the intent the avatar click launched; userId is read as
        // an int extra with -1 when absent.
        Intent profile = shadowOf(host).getNextStartedActivity();
        assertEquals(ModelDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(10003, profile.getIntExtra("userId", -1));
    }

    @Test
    public void followingNoOneShowsTheEmptyState() throws Exception {
        // The test expects 10001 to follow no one after this request, so the feed has nothing to
        // list.
        act(10001, "/social/follow", "toUserId", "10003", "type", "0");
        Host host = open(10001);
        SmartRefreshLayout refresh = host.findViewById(R.id.refreshLayout);
        // The item count is already 0 before anything loads, so the test waits on isNoMoreData to
        // know the empty answer has arrived before it checks the count.
        waitUntil(refresh::isNoMoreData);
        assertEquals(0, ((RecyclerView) host.findViewById(R.id.rv_list)).getAdapter().getItemCount());
    }
}
