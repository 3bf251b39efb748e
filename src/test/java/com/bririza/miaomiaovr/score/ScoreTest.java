/*
 * Walks the points feature from ScoreMainActivity: the balance and paged history, the earn-points
 * page reached from the card, and the invitation records reached from there. Each test seeds the
 * test server's store, signs a user in through UserStore, starts the screen, and polls until rows
 * or visibility settle, because loading runs off the main thread. Deeper screens are built from
 * the Intent the previous screen actually started, so its extras are exercised too. Invitations
 * come from posting the login form straight to the server over HTTP, as a second device would.
 */
package com.bririza.miaomiaovr.score;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Points, earning points by invitation, invitation records; each from ScoreMainActivity as the right-hand menu opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {
    @Before
    public void setUp() {
        TestServer.reset();
        // Clearing the stored user makes signed-out the starting state; tests that need a user
        // call login.
        UserStore.clearUser(AppApplication.getInstance());
    }

    /**
     * Gets a token and the user's JSON from the test server and saves both through UserStore.
     */
    private static void login(long userId) {
        String token = TestServer.tokenFor(userId);
        UserInfo user = new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class);
        UserStore.saveUserInfo(AppApplication.getInstance(), user, token);
    }

    private static Activity openScoreMain() {
        return Robolectric.buildActivity(ScoreMainActivity.class,
                new Intent(AppApplication.getInstance(), ScoreMainActivity.class)).setup().get();
    }

    /** the screen the activity started last, built from the Intent it sent */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Asserts the started screen's class before building it, so a wrong navigation fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static int rows(Activity a) {
        return ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsShowBalanceAndHistoryAndLoadMore() throws Exception {
        // Twenty-four history entries for user 10001, so the history spans more than one page.
        for (int i = 0; i < 24; i++) TestServer.store().scoreLog(10001, 1, i + 1, 0);
        TestServer.store().user(10001).score = 345;
        login(10001);

        Activity a = openScoreMain();
        // The first page shows 20 adapter rows; the balance arrives separately and is polled on
        // its own.
        waitUntil(() -> rows(a) == 20);
        waitUntil(() -> text(a, R.id.tv_score_value).equals("345"));
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Position 0 has view type 0 and later rows have type 1, so the adapter count is one more
        // than the number of entries.
        assertEquals(0, list.getAdapter().getItemViewType(0));
        assertEquals(1, list.getAdapter().getItemViewType(1));

        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        // After load-more, all 24 entries plus the leading row make 24 + 1 = 25.
        waitUntil(() -> rows(a) == 25);
        assertEquals(View.GONE, a.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void failedLoadMoreKeepsTheHistoryShown() throws Exception {
        for (int i = 0; i < 24; i++) TestServer.store().scoreLog(10001, 1, i + 1, 0);
        login(10001);
        Activity a = openScoreMain();
        waitUntil(() -> rows(a) == 20);

        // Signing out mid-list makes the next page request fail; the toast shows the failure
        // arrived, and the rows already shown must stay.
        UserStore.clearUser(AppApplication.getInstance());
        // Reset so a toast from earlier in the test can't satisfy the wait.
        ShadowToast.reset();
        ((SmartRefreshLayout) a.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(20, rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void emptyHistoryShowsEmptyState() throws Exception {
        // The test expects user 10004 to have no points history.
        login(10004);
        Activity a = openScoreMain();
        waitUntil(() -> a.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a));
    }

    @Test
    public void serverRefusalShowsEmptyState() throws Exception {
        // not logged in: the server answers 401
        Activity a = openScoreMain();
        // Without a signed-in user the request is refused, and the screen shows its empty view
        // instead of rows.
        waitUntil(() -> a.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(a));
    }

    @Test
    public void earnPointsShowsMyInviteCodeAndOpensThePosterPanel() throws Exception {
        login(10001);
        Activity main = openScoreMain();
        main.findViewById(R.id.rl_card).performClick();
        EarnScoreActivity earn = next(main, EarnScoreActivity.class);
        // The earn-points page shows the signed-in user's own invite code.
        assertEquals("miao001", text(earn, R.id.tv_my_code));

        // Granted up front so the invite button opens the share panel without a permission prompt.
        shadowOf(AppApplication.getInstance()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        earn.findViewById(R.id.tv_invite).performClick();
        waitUntil(() -> earn.findViewById(R.id.shareModelPanel).getVisibility() == View.VISIBLE);

        // the poster goes to WeChat, which is not installed here: the panel closes and says so
        earn.findViewById(R.id.ivWechatShare).performClick();
        waitUntil(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));
        // After the failed share the panel is hidden again.
        assertEquals(View.GONE, earn.findViewById(R.id.shareModelPanel).getVisibility());
    }

    /**
     * Posts a URL-encoded form straight to the test server, outside the app's HTTP client, and
     * requires status 200.
     */
    private static void post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void invitedUserIsListed() throws Exception {
        // another phone logs in with the code my earn-points page shows
        post("/user/base/sendCode", "mobile=13900001234");
        // The SMS code is read back from the server; signing up with 10001's invite code makes
        // 10001 the new account's inviter.
        post("/user/base/mobileLogin", "mobile=13900001234&code=" + TestServer.smsCode("13900001234") + "&inviteCode=miao001");
        assertEquals(10001, TestServer.store().userByPhone("13900001234").inviterId);

        login(10001);
        Activity main = openScoreMain();
        main.findViewById(R.id.rl_card).performClick();
        EarnScoreActivity earn = next(main, EarnScoreActivity.class);
        earn.findViewById(R.id.tv_invitation_record).performClick();
        InvitationRecordActivity records = next(earn, InvitationRecordActivity.class);
        waitUntil(() -> rows(records) == 1);

        String row = rowText(records, 0, R.id.tv_text);
        // The row must show both the invitee's display name and the code used; the row text
        // doubles as the failure message.
        assertTrue(row, row.contains("喵友1234") && row.contains("miao001"));
    }

    private static String rowText(Activity a, int row, int id) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Zero measure specs are unspecified, so every row gets laid out; children are then read
        // by index, which matches adapter position only while the list is unscrolled.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void inviteBonusHeadsMyHistory() throws Exception {
        post("/user/base/sendCode", "mobile=13900001235");
        post("/user/base/mobileLogin", "mobile=13900001235&code=" + TestServer.smsCode("13900001235") + "&inviteCode=miao001");
        login(10001);
        Activity a = openScoreMain();
        // The invitation adds a bonus entry to the inviter's history, so two rows are expected.
        waitUntil(() -> rows(a) == 2);
        // The invite bonus is the first row, shown as +50, ahead of the older entry.
        assertEquals("邀请用户注册", rowText(a, 0, R.id.tvDesc));
        assertEquals("+50", rowText(a, 0, R.id.tvMoney));
        assertEquals("充值赠送", rowText(a, 1, R.id.tvDesc));
    }

    @Test
    public void noInvitationsShowsEmptyState() throws Exception {
        login(10004);
        // Built with no extras; the records screen loads for the signed-in user alone.
        Activity records = Robolectric.buildActivity(InvitationRecordActivity.class).setup().get();
        waitUntil(() -> records.findViewById(R.id.llNoData).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(records));
    }
}
