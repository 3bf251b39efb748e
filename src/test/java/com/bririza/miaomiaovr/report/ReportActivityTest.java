/*
 * Tests the work and user report screens against the in-process test server. Each screen opens
 * with an id extra, waits for the reason list to load, ticks reasons by clicking each row's check
 * view, and submits with the title bar's right toolbar button. Results are read back from the
 * server's stored tip-offs, the latest toast, and whether the activity is finishing. User 10001 is
 * signed in before every test, so submitted reports carry that user id.
 */
package com.bririza.miaomiaovr.report;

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

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.common.activity.ExtraActivity;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.report.activity.ReportActivity;
import com.bririza.miaomiaovr.report.activity.ReportUserActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Report a work (share panel) and a user (creator profile) with the reasons the server lists. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        // Reset before signing in so the token issued below is the only one the server knows.
        TestServer.reset();
        String token = TestServer.tokenFor(10001);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10001, token), UserInfo.class), token);
    }

    /**
     * Starts the screen with one int extra under the given key, then blocks until the reason list
     * has rows, because the reasons arrive asynchronously from the server.
     */
    private <A extends Activity> A open(Class<A> screen, String key, int id) throws InterruptedException {
        A a = Robolectric.buildActivity(screen, new Intent(app, screen).putExtra(key, id)).setup().get();
        RecyclerView list = a.findViewById(R.id.recyclerView);
        waitUntil(() -> list.getAdapter().getItemCount() > 0);
        return a;
    }

    private static void choose(Activity a, int position) {
        RecyclerView list = a.findViewById(R.id.recyclerView);
        // Rows only get view holders after measure and layout, so a 1080x1920 pass is forced
        // first; without it the holder lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ivCheck).performClick();
    }

    /**
     * The submit button sits in the title bar of ExtraActivity, so both report screens must extend
     * it for this cast to hold.
     */
    private static void submit(Activity a) {
        ((ExtraActivity) a).getTitleBar().findViewById(com.android.base.R.id.rl_right_toolbar).performClick();
    }

    @Test
    public void reportsAWork() throws Exception {
        ReportActivity a = open(ReportActivity.class, "workId", 20001);
        // The server's default reason list has six entries.
        assertEquals(6, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        choose(a, 0);
        choose(a, 2);
        submit(a);
        // Submission is asynchronous, so wait until the server has recorded a report before
        // reading it.
        waitUntil(() -> !TestServer.store().tipOffs.isEmpty());
        Map<String, String> report = TestServer.store().tipOffs.get(0);
        assertEquals("20001", report.get("workId"));
        assertEquals("10001", report.get("userId"));
        // the screen sends the first chosen reason (ids before the first comma)
        assertEquals("1", report.get("tipOffIds"));
        // After a successful report the screen finishes itself, and then the success toast is
        // checked.
        waitUntil(a::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportsAUser() throws Exception {
        // The user report screen takes the target id under "USER_ID" rather than "workId".
        ReportUserActivity a = open(ReportUserActivity.class, "USER_ID", 10002);
        choose(a, 1);
        choose(a, 3);
        submit(a);
        waitUntil(() -> !TestServer.store().tipOffs.isEmpty());
        // The reported user goes under toUserId; of the reasons at positions 1 and 3, only the
        // first one's id is sent.
        assertEquals("10002", TestServer.store().tipOffs.get(0).get("toUserId"));
        assertEquals("2", TestServer.store().tipOffs.get(0).get("tipOffIds"));
        waitUntil(a::isFinishing);
    }

    @Test
    public void noReasonChosenIsRefused() throws Exception {
        ReportActivity a = open(ReportActivity.class, "workId", 20001);
        submit(a);
        // The refusal runs on the main thread, so idling the looper lets its toast post before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());
        assertTrue(TestServer.store().tipOffs.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aFourthReasonIsRefused() throws Exception {
        ReportActivity a = open(ReportActivity.class, "workId", 20001);
        // Positions 0 to 3 are clicked; the fourth click is refused with a toast, and the
        // adapter's count stays at the cap of 3.
        for (int i = 0; i < 4; i++) choose(a, i);
        assertEquals("最多只能选3个类型", ShadowToast.getTextOfLatestToast());
        RecyclerView list = a.findViewById(R.id.recyclerView);
        assertEquals(3, ((com.bririza.miaomiaovr.report.adapter.ReportAdapter) list.getAdapter()).selectedCount);
    }

    @Test
    public void anUnknownWorkIsRefusedByTheServer() throws Exception {
        // The server does not know work 99999; the reason list still loads, but the server refuses
        // the submission with its own message.
        ReportActivity a = open(ReportActivity.class, "workId", 99999);
        choose(a, 0);
        submit(a);
        // String.valueOf turns a still-null latest toast into "null", so the poll keeps waiting
        // instead of failing.
        waitUntil(() -> "作品不存在".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertTrue(TestServer.store().tipOffs.isEmpty());
        assertFalse(a.isFinishing());
    }

    @Test
    public void anEmptyReasonListShowsNothing() throws Exception {
        // The server's reasons are cleared before the screen starts; open() can't be used here
        // because it waits for at least one row.
        TestServer.store().reportItems.clear();
        ReportActivity a = Robolectric.buildActivity(ReportActivity.class, new Intent(app, ReportActivity.class).putExtra("workId", 20001)).setup().get();
        // With no condition to wait on, settle just lets the pending load finish.
        settle();
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
