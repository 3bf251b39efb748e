/*
 * Checks SingleVideoActivity and both VRX5WebPlayerActivity classes, one in video.activity and one
 * in vr. Each is opened as its callers open it, with a VideoInfo extra fetched from TestServer.
 * setUp and work fetching are borrowed from a PublicVideoActivityTest instance, so each test
 * starts with a reset store and user 10004 logged in. The VR tests read the URL the page's WebView
 * last loaded and check its query. Through page, they also fetch that same page from the server to
 * see which video it points at.
 */
package com.bririza.miaomiaovr.video;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.PlayVideoEvent;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.video.activity.SingleVideoActivity;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** The single-work player the followed feed opens, and the two VR web players. */
@RunWith(RobolectricTestRunner.class)
public class SingleAndVrPlayerTest {
    private final AppApplication app = AppApplication.getInstance();
    /**
     * Used only for its setUp, its token and its work fetcher.
     */
    private final PublicVideoActivityTest helper = new PublicVideoActivityTest();

    @Before
    public void setUp() throws Exception {
        helper.setUp();
    }

    @Test
    public void theFollowedFeedsWorkPlaysAndIsLiked() throws Exception {
        // as DynamicFragment.showVideo opens it
        Intent intent = new Intent(app, SingleVideoActivity.class).putExtra("video", helper.work(20001));
        SingleVideoActivity a = Robolectric.buildActivity(SingleVideoActivity.class, intent).setup().get();
        // uncheckedUid reads the activity's "player" field by name, so it works on this activity
        // as well.
        waitUntil(() -> "20001".equals(PublicVideoActivityTest.uncheckedUid(a)));
        a.findViewById(R.id.like_btn).performClick();
        // As in the list player, 20001's like count goes from 12 to 13, and the follow tap stores
        // "10004>10001" and hides the animation.
        waitUntil(() -> "13".equals(((TextView) a.findViewById(R.id.tvLike)).getText().toString()));
        assertTrue(TestServer.store().likes.contains("10004:20001"));
        a.findViewById(R.id.lottieAnimationView).performClick();
        waitUntil(() -> a.findViewById(R.id.lottieAnimationView).getVisibility() == View.GONE);
        assertTrue(TestServer.store().follows.contains("10004>10001"));
    }

    static String page(String url) throws Exception {
        // Keeps the URL from "/upload/" onward and rebuilds it on TestServer's base. A URL without
        // "/upload/" makes indexOf return -1, and substring then throws.
        String path = url.substring(url.indexOf("/upload/"));
        try (InputStream in = new URL(TestServer.baseUrl() + path).openStream()) {
            // The "\\A" delimiter matches only at the start of input, so next returns the whole
            // body.
            return new java.util.Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    static String loaded(com.tencent.smtt.sdk.WebView web) {
        // The X5 WebView is reached through getView and cast to the platform WebView, whose
        // Robolectric shadow gives the last URL it was asked to load.
        return shadowOf((WebView) web.getView()).getLastLoadedUrl();
    }

    @Test
    public void aVrWorkOpensTheWebPlayerWithItsVideo() throws Exception {
        List<Object> sent = new ArrayList<>();
        // Every PlayVideoEvent posted on the bus is collected, and opening the player must post
        // exactly one.
        Bus.INSTANCE.observe(PlayVideoEvent.class).subscribe(sent::add);
        // as the creator's grid, the notices and the VR list open it
        Intent intent = new Intent(app, com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity.class)
                .putExtra("videoInfo", helper.work(20004));
        com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity a =
                Robolectric.buildActivity(com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity.class, intent).setup().get();
        // Idling the main looper lets the activity post its page load before the URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = loaded(a.findViewById(R.id.webView));
        // The page gets the video's folder as path and its file name without ".mp4" as url, e.g.
        // vr1.mp4 gives url=vr1.
        assertTrue(url, url.contains("/upload/web_player/index.html?path=../vr&url=vr1&"));
        assertTrue(page(url).contains("/upload/vr/vr1.mp4"));
        assertEquals(1, sent.size());
    }

    @Test
    public void bothVrPlayersDropOnlyTheTrailingMarkOfTheName() throws Exception {
        VideoInfo work = helper.work(20004);
        // Renaming the file to "city_museum_m.mp4" checks that both players strip only the
        // trailing "_m" and the extension. The result is url=city_museum, keeping the inner
        // underscore.
        work.simpleWork.videoUrl = work.simpleWork.videoUrl.replace("vr1.mp4", "city_museum_m.mp4");
        Intent intent = new Intent(app, com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity.class).putExtra("videoInfo", work);
        com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity a =
                Robolectric.buildActivity(com.bririza.miaomiaovr.video.activity.VRX5WebPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = loaded(a.findViewById(R.id.webView));
        assertTrue(url, url.contains("?path=../vr&url=city_museum&"));
        intent = new Intent(app, com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity.class).putExtra("videoInfo", work);
        com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity b =
                Robolectric.buildActivity(com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        url = loaded(b.findViewById(R.id.webView));
        assertTrue(url, url.contains("?path=../vr&url=city_museum&"));
    }

    @Test
    public void theOtherVrPlayerLoadsTheVrPage() throws Exception {
        // as the favourites' VR tab opens it
        Intent intent = new Intent(app, com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity.class)
                .putExtra("videoInfo", helper.work(20004));
        com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity a =
                Robolectric.buildActivity(com.bririza.miaomiaovr.vr.VRX5WebPlayerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = loaded(a.findViewById(R.id.webView));
        // This player loads the vr_player page rather than web_player, with the same query.
        assertTrue(url, url.contains("/upload/vr_player/index.html?path=../vr&url=vr1&"));
        assertTrue(page(url).contains("/upload/vr/vr1.mp4"));
        // The share button shows the fullscreen share panel, and back finishes the activity.
        a.findViewById(R.id.ivShare).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.fullscreenSharePanel).getVisibility());
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
