/*
 * Robolectric tests that log user 10003 in to TestServer, start ShareHostActivity and open its
 * panel by sending ShowSharePanelEvent on the bus. Each test then taps one icon per step, and
 * every tap must close the panel. The test checks the effect where it lands: toasts, the
 * downloaded file and its media-scan broadcast, the next started activity, bus events, or the
 * counters and sets in TestServer's store. Setup calls TestServer.reset() before logging in, and
 * tearDown destroys the host so its subscriptions end before the next test.
 */
package com.bririza.miaomiaovr.view;

import static com.bririza.miaomiaovr.testutil.Waits.settle;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEvent;
import com.bririza.miaomiaovr.model.event.ShareWithWechatOkEvent;
import com.bririza.miaomiaovr.model.event.ShowSharePanelEvent;
import com.bririza.miaomiaovr.model.event.TransRecordOkEvent;
import com.bririza.miaomiaovr.report.activity.ReportActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/** The share panel of a video, as MainActivity shows it on ShowSharePanelEvent (user 10003, a work of 10001). */
@RunWith(RobolectricTestRunner.class)
public class SharePanelTest {
    private final AppApplication app = AppApplication.getInstance();
    private ActivityController<ShareHostActivity> host;
    private SharePanel panel;

    @Before
    public void setUp() {
        TestServer.reset();
        String token = TestServer.tokenFor(10003);
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10003, token), UserInfo.class), token);
        // Granting both storage permissions on the shadow application lets AndPermission's check
        // in the host reach onGranted; without it the panel never turns visible and show() keeps
        // waiting.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setup() takes the activity through create, start and resume, so the host's bus
        // subscriptions exist before any test sends an event.
        host = Robolectric.buildActivity(ShareHostActivity.class).setup();
        panel = host.get().sharePanel;
    }

    @After
    public void tearDown() {
        // Destroying the host ends its bus subscriptions and releases the panel, so a later test's
        // ShowSharePanelEvent does not reach this panel.
        host.destroy();
    }

    /**
     * Builds a work whose id is set both on the VideoInfo and on its simpleWork, whose cover and
     * video point at TestServer's upload paths, and whose author is modelInfo.userId; passing
     * 10003, the logged-in user, makes it one's own work.
     */
    private static VideoInfo work(int workId, int authorId) {
        VideoInfo info = new VideoInfo();
        info.workId = workId;
        info.simpleWork = new VideoInfo.SimpleWorkBean();
        info.simpleWork.workId = workId;
        info.simpleWork.title = "海边日落";
        info.simpleWork.coverImg = TestServer.baseUrl() + "/upload/cover1.png";
        info.simpleWork.videoUrl = TestServer.baseUrl() + "/upload/video/video1.mp4";
        info.modelInfo = new VideoInfo.ModelInfoBean();
        info.modelInfo.userId = authorId;
        return info;
    }

    /** the host checks the storage permission off the main thread first, as MainActivity does */
    private void show(VideoInfo info) throws InterruptedException {
        // from is 3 and flag is 0; the 3 comes back as DeleteCurrentVideoItemEvent.from in
        // notInterestedHidesTheWorkForMe.
        Bus.send(new ShowSharePanelEvent(3, 0, info));
        waitUntil(() -> panel.getVisibility() == View.VISIBLE);
    }

    private void tap(int id) {
        panel.findViewById(id).performClick();
        // Idling the main looper runs whatever the click posted before the panel's visibility is
        // checked; each action in these tests closes the panel, whatever its outcome.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void sharingToWechatSaysTheAppIsNotInstalled() throws Exception {
        // The share count is read first, so the last line can show that none of the three taps
        // recorded a share.
        long shares = TestServer.store().work(20001).transCnt;
        show(work(20001, 10001));
        tap(R.id.ivWechat);
        // No WeChat or QQ client is installed under Robolectric, so each icon only shows its
        // install toast.
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        show(work(20001, 10001));
        tap(R.id.ivWechatCircle);
        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        show(work(20001, 10001));
        tap(R.id.ivQQZone);
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(shares, TestServer.store().work(20001).transCnt);
    }

    @Test
    public void savesTheVideoToTheDownloadFolder() throws Exception {
        show(work(20001, 10001));
        tap(R.id.ivSave);
        // The download finishes off the main thread, so the test waits for the final toast, then
        // checks that the start toast appeared and the failure toast did not.
        waitUntil(() -> ShadowToast.showedToast("请到相册中查看视频"));
        assertTrue(ShadowToast.showedToast("开始下载视频"));
        assertFalse(ShadowToast.showedToast("下载失败"));
        // The video lands in a miaomiaovr folder under the app's own Downloads directory, and it
        // must be the only file there.
        File[] saved = new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "miaomiaovr").listFiles();
        assertEquals(1, saved.length);
        // The name is fourteen digits followed by miao_vr.mp4.
        assertTrue(saved[0].getName().matches("\\d{14}miao_vr\\.mp4"));
        // The saved bytes must equal the server's upload file exactly.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/com/bririza/miaomiaovr/server/upload/video1.mp4")),
                Files.readAllBytes(saved[0].toPath()));
        // The first broadcast sent is the media scan, and its data path is the saved file's
        // absolute path.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(saved[0].getAbsolutePath(), scan.getData().getPath());
    }

    @Test
    public void aMissingVideoIsNotSaved() throws Exception {
        VideoInfo info = work(20001, 10001);
        // The server has no such file, so the download fails and ends in the failure toast.
        info.simpleWork.videoUrl = TestServer.baseUrl() + "/upload/video/none.mp4";
        show(info);
        tap(R.id.ivSave);
        waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void reportOpensTheReportScreenForTheWork() throws Exception {
        show(work(20001, 10001));
        tap(R.id.ivReport);
        Intent next = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        // The report screen receives 20001 as its workId extra; the default of -1 would mean the
        // extra was missing.
        assertEquals(20001, next.getIntExtra("workId", -1));
    }

    @Test
    public void notInterestedHidesTheWorkForMe() throws Exception {
        List<Integer> removed = new ArrayList<>();
        // Subscribed before the panel opens, so the removal event sent after the tap is caught.
        Bus.observe(DeleteCurrentVideoItemEvent.class).subscribe(e -> removed.add(e.from));
        show(work(20001, 10001));
        tap(R.id.ivUnlike);
        waitUntil(() -> !removed.isEmpty());
        assertEquals(Integer.valueOf(3), removed.get(0));
        // The hidden set stores viewer and work joined by a colon, here 10003 and 20001.
        assertTrue(TestServer.store().hiddenWorks.contains("10003:20001"));
        assertEquals("操作成功，将减少此类视频的推荐", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blockPutsTheAuthorOnMyBlacklist() throws Exception {
        show(work(20001, 10001));
        tap(R.id.ivBlackList);
        waitUntil(() -> "已经加入黑名单".equals(ShadowToast.getTextOfLatestToast()));
        // Blacklist entries are stored as blocker>blocked, here user 10003 blocking author 10001.
        assertTrue(TestServer.store().blacks.contains("10003>10001"));
    }

    @Test
    public void blockingAnUnknownWorkChangesNothing() throws Exception {
        List<Integer> removed = new ArrayList<>();
        Bus.observe(DeleteCurrentVideoItemEvent.class).subscribe(e -> removed.add(e.from));
        // Work 99999 is not in the server's store, so the block changes nothing: no removal event,
        // and the blacklist is still empty after settle().
        show(work(99999, 10001));
        tap(R.id.ivBlackList);
        settle();
        assertTrue(removed.isEmpty());
        assertTrue(TestServer.store().blacks.isEmpty());
    }

    @Test
    public void myOwnVideoOffersNoReportNoHidingNoBlocking() throws Exception {
        // The author, 10003, is the logged-in user, so the report, hide and block rows are not
        // shown.
        show(work(20005, 10003));
        assertEquals(View.GONE, panel.findViewById(R.id.layoutReport).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layoutUnlike).getVisibility());
        assertEquals(View.GONE, panel.findViewById(R.id.layoutBlackList).getVisibility());
    }

    @Test
    public void aWechatShareReportedBackIsRecorded() throws Exception {
        long shares = TestServer.store().work(20001).transCnt;
        List<TransRecordOkEvent> recorded = new ArrayList<>();
        Bus.observe(TransRecordOkEvent.class).subscribe(recorded::add);
        show(work(20001, 10001));
        // Sending the confirmation directly makes the host call shareRecord; the test waits for
        // the TransRecordOkEvent and then expects the share count to be one higher than before.
        Bus.send(new ShareWithWechatOkEvent());
        waitUntil(() -> !recorded.isEmpty());
        assertEquals(shares + 1, TestServer.store().work(20001).transCnt);
        assertNotNull(recorded.get(0));
    }
}
