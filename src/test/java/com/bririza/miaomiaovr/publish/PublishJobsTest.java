/*
 * Tests the path from recording to publishing: the recorder saving drafts, the draft box listing,
 * selecting and deleting them, and PublishActivity choosing who can see a draft and its place.
 * Drafts are kept in ListCacheUtil under "TAG_LocalDraftVideo" followed by the user id, so tests
 * seed and read that list directly. setUp logs in user 7 and sets the location permission, a last
 * known position and the addresses ShadowGeocoderAnswers returns. Results between screens are
 * handed back by hand with receiveResult. Controllers opened through open or openDraftBox are
 * collected and torn down after each test.
 */
package com.bririza.miaomiaovr.publish;

import static com.bririza.miaomiaovr.detail.ModelDetailActivityTest.login;
import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.bririza.miaomiaovr.MainActivity;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.image.ListCacheUtil;
import com.bririza.miaomiaovr.me.fragment.MeFragment;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.publish.activity.LocalDraftBoxActivity;
import com.bririza.miaomiaovr.publish.activity.LocalSearchActivity;
import com.bririza.miaomiaovr.publish.activity.PublishActivity;
import com.bririza.miaomiaovr.publish.activity.SelectTypeActivity;
import com.bririza.miaomiaovr.testutil.ShadowGeocoderAnswers;
import com.bririza.miaomiaovr.video.model.NewVideoMultiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The recorder, the local draft box, and publishing a draft with who can see it and its place. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowGeocoderAnswers.class)
public class PublishJobsTest {
    /**
     * Draft key of user 7, the user setUp logs in.
     */
    private static final String DRAFTS = "TAG_LocalDraftVideo7";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Controllers to tear down after each test, in the order they were opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        UserInfo user = new UserInfo();
        user.id = 7;
        UserStore.saveUserInfo(context, user, "tok-7");
        ShadowGeocoderAnswers.ADDRESSES.clear();
        // Two places are queued, so the nearby lists on the publish and search screens hold two
        // rows, with 南京东路 at position 1.
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("人民广场", "黄浦区人民大道", "上海市"));
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("南京东路", "黄浦区南京东路", "上海市"));
        // With the permission granted and a last known GPS location at 31.23, 121.47, a
        // last-location lookup returns a position at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * drafts(3) gives workIds 1 to 3, titles 草稿1 to 草稿3, paths /sdcard/draft1.jpg and
     * /sdcard/draft1.mp4 and so on, and mData 1600000000001 to 1600000000003, in that order.
     */
    private static ArrayList<VideoInfo> drafts(int count) {
        ArrayList<VideoInfo> list = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            VideoInfo info = new VideoInfo();
            info.workId = i;
            info.simpleWork = new VideoInfo.SimpleWorkBean("/sdcard/draft" + i + ".jpg");
            info.simpleWork.title = "草稿" + i;
            info.simpleWork.videoUrl = "/sdcard/draft" + i + ".mp4";
            info.simpleWork.mData = 1600000000000L + i;
            list.add(info);
        }
        return list;
    }

    private static View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Holders exist only after measure and layout in a fixed 1080x1920 box; a position that
        // got no holder makes itemView throw NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    /**
     * The draft box reads the logged-in user's key; the intent names only the class.
     */
    private LocalDraftBoxActivity openDraftBox(Context context) {
        // NewVideoGridFragment's draft header: open(LocalDraftBoxActivity::class.java)
        ActivityController<LocalDraftBoxActivity> box = Robolectric.buildActivity(LocalDraftBoxActivity.class,
                new Intent(context, LocalDraftBoxActivity.class)).setup();
        opened.add(box);
        return box.get();
    }

    @After
    public void closeOpened() {
        for (ActivityController<?> c : opened) {
            // Each controller is paused, stopped and destroyed so one test's activities do not
            // stay alive into the next.
            c.pause().stop().destroy();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        opened.add(c);
        // Idling the main looper runs work posted during setup before the test reads views.
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /** the grid of 我的创作 on the Me tab, once it holds the given number of items */
    private static RecyclerView myWorks(MainActivity main, int items) {
        // MeFragment is found by its class name as the tag, and the current page must be 我的创作
        // before its grid is counted.
        MeFragment me = (MeFragment) main.getSupportFragmentManager().findFragmentByTag(MeFragment.class.getName());
        ViewPager pages = me.getView().findViewById(R.id.mViewPager);
        assertEquals("我的创作", pages.getAdapter().getPageTitle(pages.getCurrentItem()));
        Fragment page = ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
        // the pager makes its pages at its first layout
        waitUntil("我的创作 holds " + items, Duration.ofMillis(20), () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.videoRecyclerView)).getAdapter().getItemCount() == items);
        // The grid is laid out in a fixed box so callers can take holders from it.
        RecyclerView grid = page.getView().findViewById(R.id.videoRecyclerView);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        return grid;
    }

    @Test
    public void aRecordingIsPublishedFromTheDraftBox() {
        // login(10001) switches the user, so the recordings land under TAG_LocalDraftVideo10001
        // and not under setUp's key.
        login(10001);
        String drafts = "TAG_LocalDraftVideo10001";
        MainActivity main = open(MainActivity.class, new Intent(context, MainActivity.class));
        // Each pass opens the recorder from ivTabFocus and taps button1, which finishes it; three
        // passes give the three drafts checked below.
        for (int i = 0; i < 3; i++) {
            main.findViewById(R.id.ivTabFocus).performClick();
            Activity recorder = open(AlivcSvideoRecordActivity.class, shadowOf(main).getNextStartedActivity());
            recorder.findViewById(android.R.id.button1).performClick();
            assertTrue(recorder.isFinishing());
        }
        ArrayList<VideoInfo> recorded = ListCacheUtil.loadVideoList(drafts);
        assertEquals(3, recorded.size());
        assertTrue(new File(recorded.get(2).simpleWork.videoUrl).isFile() && new File(recorded.get(2).simpleWork.coverImg).isFile());

        // Me tab, 我的创作: the draft-box entry before my three published works
        main.findViewById(R.id.layoutTabMe).performClick();
        // 4 items: the draft-box entry first, then three published works. The entry's
        // videoInfo.size counts the three drafts.
        RecyclerView grid = myWorks(main, 4);
        assertEquals(3, ((NewVideoMultiItem) ((BaseQuickAdapter<?, ?>) grid.getAdapter()).getData().get(0)).videoInfo.size);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        LocalDraftBoxActivity box = open(LocalDraftBoxActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals(3, rows(box, R.id.mRecyclerView));

        // select two and delete them
        box.findViewById(R.id.tvSelect).performClick();
        row(box, R.id.mRecyclerView, 0).performClick();
        row(box, R.id.mRecyclerView, 1).performClick();
        assertEquals("删除（2）", text(box, R.id.deleteItem));
        box.findViewById(R.id.deleteItem).performClick();
        assertEquals(1, rows(box, R.id.mRecyclerView));
        // Rows 0 and 1 are gone and the stored list keeps the third recording, so the box shows
        // drafts in stored order.
        assertEquals(recorded.get(2).simpleWork.videoUrl, ListCacheUtil.loadVideoList(drafts).get(0).simpleWork.videoUrl);

        // open the one left
        row(box, R.id.mRecyclerView, 0).performClick();
        PublishActivity publish = open(PublishActivity.class, shadowOf(box).getNextStartedActivity());
        // A draft starts as 公开, with the two queued geocoder places as nearby rows.
        assertEquals("公开", text(publish, R.id.tvType));
        assertEquals(2, rows(publish, R.id.rvAddress));

        // who can see
        publish.findViewById(R.id.layoutType).performClick();
        // Robolectric does not route results between activities, so the picker is opened from the
        // recorded intent and its result intent is handed back with receiveResult.
        ShadowActivity.IntentForResult forType = shadowOf(publish).getNextStartedActivityForResult();
        SelectTypeActivity select = open(SelectTypeActivity.class, forType.intent);
        assertEquals(3, rows(select, R.id.rvRecycleView));
        // Row 2 of the three choices is 好友, which replaces 公开 once the result is handed back.
        row(select, R.id.rvRecycleView, 2).performClick();
        shadowOf(publish).receiveResult(forType.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("好友", text(publish, R.id.tvType));

        // the place: starts with the nearby places of the located city, then a keyword search
        publish.findViewById(R.id.layoutAddress).performClick();
        ShadowActivity.IntentForResult forPlace = shadowOf(publish).getNextStartedActivityForResult();
        LocalSearchActivity search = open(LocalSearchActivity.class, forPlace.intent);
        assertEquals(2, rows(search, R.id.mRecyclerView));
        // The geocoder's answers are replaced before searching, so the keyword search returns 外滩
        // alone.
        ShadowGeocoderAnswers.ADDRESSES.clear();
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("外滩", "中山东一路", "上海市"));
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("外滩");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The geocoder was asked with the city and the keyword joined by a space: "上海市" and "外滩"
        // give "上海市 外滩".
        assertEquals("上海市 外滩", ShadowGeocoderAnswers.lastName);
        row(search, R.id.mRecyclerView, 0).performClick();
        shadowOf(publish).receiveResult(forPlace.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("外滩", text(publish, R.id.tvAddress));

        // publish: the draft leaves the box, and 我的创作 shows my works alone
        publish.findViewById(R.id.tvPublish).performClick();
        // Publishing finishes the screen and empties this user's drafts; the still-open box shows
        // its empty view, and the grid drops back to the three works.
        assertTrue(publish.isFinishing());
        assertTrue(ListCacheUtil.loadVideoList(drafts).isEmpty());
        assertEquals(View.VISIBLE, box.findViewById(R.id.llNoData).getVisibility());
        myWorks(main, 3);
    }

    @Test
    public void emptyDraftBoxShowsItsEmptyState() {
        // An empty saved list, not a missing key.
        ListCacheUtil.saveVideoList(DRAFTS, new ArrayList<>());
        LocalDraftBoxActivity box = openDraftBox(context);
        assertEquals(0, rows(box, R.id.mRecyclerView));
        assertEquals(View.VISIBLE, box.findViewById(R.id.llNoData).getVisibility());
    }

    @Test
    public void deletingMyDraftKeepsAnotherAccountsDrafts() {
        // User 8's list under its own key must survive a delete made by user 7.
        String others = "TAG_LocalDraftVideo8";
        ListCacheUtil.saveVideoList(others, drafts(2));
        ListCacheUtil.saveVideoList(DRAFTS, drafts(2));
        LocalDraftBoxActivity box = openDraftBox(context);
        box.findViewById(R.id.tvSelect).performClick();
        row(box, R.id.mRecyclerView, 0).performClick();
        box.findViewById(R.id.deleteItem).performClick();
        assertEquals(1, ListCacheUtil.loadVideoList(DRAFTS).size());
        assertEquals(2, ListCacheUtil.loadVideoList(others).size());
    }

    @Test
    public void draftUncheckedAgainIsKeptWhenDeleting() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(3));
        LocalDraftBoxActivity box = openDraftBox(context);
        assertEquals("草稿1", ((TextView) row(box, R.id.mRecyclerView, 0).findViewById(R.id.tvTitle)).getText().toString());
        box.findViewById(R.id.tvSelect).performClick();
        // Row 0 is tapped twice, so it ends unselected. With row 1 selected the count reads 1, and
        // only 草稿2 is deleted, leaving 草稿1 and 草稿3.
        row(box, R.id.mRecyclerView, 0).performClick();
        row(box, R.id.mRecyclerView, 0).performClick();
        row(box, R.id.mRecyclerView, 1).performClick();
        assertEquals("删除（1）", text(box, R.id.deleteItem));
        box.findViewById(R.id.deleteItem).performClick();
        ArrayList<VideoInfo> left = ListCacheUtil.loadVideoList(DRAFTS);
        assertEquals(2, left.size());
        assertEquals("草稿1", left.get(0).simpleWork.title);
        assertEquals("草稿3", left.get(1).simpleWork.title);
    }

    @Test
    public void nearbyPlaceIsChosenOnThePublishScreen() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(1));
        LocalDraftBoxActivity box = openDraftBox(context);
        row(box, R.id.mRecyclerView, 0).performClick();
        // Built directly, not through open(), so closeOpened does not tear it down, and the looper
        // is idled by hand here.
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Row 1 of the nearby list is the second queued place, 南京东路.
        row(publish, R.id.rvAddress, 1).performClick();
        assertEquals("南京东路", text(publish, R.id.tvAddress));
    }

    @Test
    public void leavingWhoCanSeeWithoutChoosingKeepsPublic() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(1));
        LocalDraftBoxActivity box = openDraftBox(context);
        row(box, R.id.mRecyclerView, 0).performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        publish.findViewById(R.id.layoutType).performClick();
        ShadowActivity.IntentForResult forType = shadowOf(publish).getNextStartedActivityForResult();
        SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class, forType.intent).setup().get();
        // Back without a choice; whatever result code and intent the screen set are passed on
        // unchanged, and the type stays 公开.
        select.findViewById(R.id.ivBack).performClick();
        shadowOf(publish).receiveResult(forType.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("公开", text(publish, R.id.tvType));
    }

    @Test
    public void searchFindingNoPlaceEmptiesTheList() {
        Intent intent = new Intent(context, LocalSearchActivity.class);
        // The search screen starts with an empty POI_LIST and the city. The geocoder is cleared,
        // so the search finds nothing.
        intent.putParcelableArrayListExtra("POI_LIST", new ArrayList<>());
        intent.putExtra("city", "上海市");
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, intent).setup().get();
        ShadowGeocoderAnswers.ADDRESSES.clear();
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("无此地");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rows(search, R.id.mRecyclerView));
    }
}
