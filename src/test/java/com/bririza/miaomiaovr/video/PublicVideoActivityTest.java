/*
 * Opens PublicVideoActivity the ways its callers do and checks playback, likes, follows, collects,
 * paging and the paid-work lock against TestServer. Callers pass either a "workId" extra alone or
 * a prepared "videoList" with position and paging extras. setUp resets the store and logs in user
 * 10004 before each test, and open keeps the ActivityController so tearDown can destroy the
 * activity. Playback is read by reflection: field walks from the screen's "player" field to an
 * inner "player" object, whose state, currentUid and urls show what is playing.
 * SingleAndVrPlayerTest reuses these helpers.
 */
package com.bririza.miaomiaovr.video;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

/** The work player as the grids, search, nearby and notices open it (user 10004, works of 10001). */
@RunWith(RobolectricTestRunner.class)
public class PublicVideoActivityTest {
    private final AppApplication app = AppApplication.getInstance();
    private String token;
    private ActivityController<PublicVideoActivity> controller;

    @Before
    public void setUp() {
        TestServer.reset();
        // The token is kept because work() sends it as a request header.
        token = TestServer.tokenFor(10004);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10004, token), UserInfo.class), token);
    }

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
    }

    /** a work as the grids got it from the server */
    VideoInfo work(int workId) throws Exception {
        // Asks the test server directly, so the VideoInfo passed in extras has the shape the
        // detail endpoint returns.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServer.baseUrl() + "/work/detail?workId=" + workId).openConnection();
        c.setRequestProperty("token", token);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), "UTF-8")) {
            // Only the "data" member of the JSON reply is mapped onto VideoInfo.
            return new Gson().fromJson(JsonParser.parseReader(in).getAsJsonObject().get("data"), VideoInfo.class);
        }
    }

    PublicVideoActivity open(Intent intent) {
        // setClass replaces whatever component the caller's intent had, so tests can build the
        // intent from extras alone.
        intent.setClass(app, PublicVideoActivity.class);
        // The controller is kept so tearDown can destroy this activity after the test.
        controller = Robolectric.buildActivity(PublicVideoActivity.class, intent).setup();
        return controller.get();
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, so an inherited field is not
        // found and NoSuchFieldException propagates.
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** the stand-in list player behind the screen */
    static Object aliPlayer(Object screen) throws Exception {
        // Two hops: the screen's "player" field, then that object's own "player" field.
        return field(field(screen, "player"), "player");
    }

    static String playingUid(Object screen) throws Exception {
        Object p = aliPlayer(screen);
        // currentUid counts as playing only while the state field equals 3. Any other state gives
        // null, so waits on it keep polling.
        return (int) field(p, "state") == 3 ? (String) field(p, "currentUid") : null;
    }

    static RecyclerView list(PublicVideoActivity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static View child(PublicVideoActivity a, int id) {
        // Reads from the row at position 0, which exists only once the list has its item; callers
        // wait for the item count first.
        return list(a).getLayoutManager().findViewByPosition(0).findViewById(id);
    }

    @Test
    public void aWorkOpenedByIdPlays() throws Exception {
        // as the notices and the grid without model info open it
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20001));
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        waitUntil(() -> "20001".equals(uncheckedUid(a)));
        // The urls map is keyed by work id as a string, and the entry for 20001 must end with that
        // work's uploaded video path.
        Map<String, String> urls = (Map<String, String>) field(aliPlayer(a), "urls");
        assertTrue(urls.get("20001").endsWith("/upload/video/video1.mp4"));
        // The thumbnail must be hidden once playback has started.
        assertEquals(View.GONE, child(a, R.id.iv_thumbnail).getVisibility());
    }

    static String uncheckedUid(Object a) {
        try {
            // Wraps reflection's checked exceptions so the call fits inside waitUntil lambdas.
            return playingUid(a);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void likeRaisesTheCountAndASecondTapTakesItBack() throws Exception {
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20001));
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        waitUntil(() -> child(a, R.id.tvLike) != null);
        child(a, R.id.like_btn).performClick();
        // Work 20001's count starts at 12, so one tap shows 13. The store records the like as
        // "10004:20001".
        waitUntil(() -> "13".equals(((TextView) child(a, R.id.tvLike)).getText().toString()));
        assertEquals(13, TestServer.store().work(20001).likeCnt);
        assertTrue(TestServer.store().likes.contains("10004:20001"));

        child(a, R.id.like_btn).performClick();
        // A second tap on the button takes the like back, returning to 12.
        waitUntil(() -> "12".equals(((TextView) child(a, R.id.tvLike)).getText().toString()));
        assertFalse(TestServer.store().likes.contains("10004:20001"));
    }

    static void doubleTap(View v) {
        // All four events share down time t and run down, up, down, up at (100,100), at 0, 60, 120
        // and 180 ms. The second down comes well inside the platform's double-tap timeout.
        long t = android.os.SystemClock.uptimeMillis();
        int[] at = {0, 60, 120, 180};
        int[] action = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP,
                android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + at[i], action[i], 100, 100, 0));
        }
    }

    @Test
    public void aDoubleTapLikesButNeverUnlikes() throws Exception {
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20001));
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        doubleTap(child(a, R.id.like_layout));
        waitUntil(() -> "13".equals(((TextView) child(a, R.id.tvLike)).getText().toString()));
        doubleTap(child(a, R.id.like_layout));
        // settle lets any request from the second double tap finish before checking that the count
        // stayed at 13.
        settle();
        assertEquals(13, TestServer.store().work(20001).likeCnt);
        assertEquals("13", ((TextView) child(a, R.id.tvLike)).getText().toString());
    }

    @Test
    public void followAndCollectChangeTheServer() throws Exception {
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20001));
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        // Tapping the follow animation records "10004>10001" as a follow and then hides the
        // animation.
        child(a, R.id.lottieAnimationView).performClick();
        waitUntil(() -> TestServer.store().follows.contains("10004>10001"));
        waitUntil(() -> child(a, R.id.lottieAnimationView).getVisibility() == View.GONE);

        a.onVideoLongPressed();
        // The long press shows an alert list whose first item collects the work, stored as
        // "10004:20001".
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        waitUntil(() -> TestServer.store().collects.contains("10004:20001"));
    }

    @Test
    public void swipingMovesToTheNextWork() throws Exception {
        ArrayList<VideoInfo> works = new ArrayList<>();
        // Works fetched from the server, in the same shape the grids pass as "videoList".
        works.add(work(20001));
        works.add(work(20007));
        // as the search grid opens it
        PublicVideoActivity a = open(new Intent().putExtra("currentType", 0).putExtra("videoList", works)
                .putExtra("position", 0).putExtra("isMine", false));
        waitUntil(() -> "20001".equals(uncheckedUid(a)));
        // Smooth scrolling runs on the main looper, so it is stepped 100 ms at a time for up to 50
        // steps (5 s of looper time) until 20007 plays; the assert below fails if it never does.
        list(a).smoothScrollToPosition(1);
        for (int i = 0; i < 50 && !"20007".equals(uncheckedUid(a)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("20007", uncheckedUid(a));
    }

    @Test
    public void theLastPageAsksForTheNextPageOfTheCreatorsWorks() throws Exception {
        ArrayList<VideoInfo> works = new ArrayList<>();
        works.add(work(20007));
        // as the creator's grid opens it: from 2, its user and the next page
        PublicVideoActivity a = open(new Intent().putExtra("currentType", 0).putExtra("videoList", works)
                .putExtra("position", 0).putExtra("from", 2).putExtra("userId", 10001).putExtra("page", 1));
        // With "from" 2, a "userId" and "page" 1, showing the list's only work loads more of that
        // user's works, so the count passes one.
        waitUntil(() -> list(a).getAdapter().getItemCount() > 1);
    }

    @Test
    public void aPaidWorkNotBoughtShowsItsPriceInsteadOfPlaying() throws Exception {
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20002));
        waitUntil(() -> a.findViewById(R.id.tvPayTip).getVisibility() == View.VISIBLE);
        // The pay tip must mention 20. No uid may reach the player, and the window must carry
        // FLAG_SECURE.
        assertTrue(((TextView) a.findViewById(R.id.tvPayTip)).getText().toString().contains("20"));
        assertNull(field(aliPlayer(a), "currentUid"));
        assertNotEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void anUnknownWorkShowsNothing() throws Exception {
        // Work 99999 does not exist in the store, so nothing is listed or handed to the player.
        PublicVideoActivity a = open(new Intent().putExtra("workId", 99999));
        settle();
        assertEquals(0, list(a).getAdapter().getItemCount());
        assertNull(field(aliPlayer(a), "currentUid"));
    }

    @Test
    public void aLikeThatTheServerRefusesChangesNothing() throws Exception {
        PublicVideoActivity a = open(new Intent().putExtra("workId", 20001));
        waitUntil(() -> list(a).getAdapter().getItemCount() == 1);
        // Marking the work deleted in the store after it loaded makes the server refuse the like,
        // and the shown count must stay 12.
        TestServer.store().work(20001).deleted = true;
        child(a, R.id.like_btn).performClick();
        settle();
        assertEquals("12", ((TextView) child(a, R.id.tvLike)).getText().toString());
        assertFalse(TestServer.store().likes.contains("10004:20001"));
    }
}
