package com.bririza.miaomiaovr.publish;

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

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.image.ListCacheUtil;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.publish.activity.LocalDraftBoxActivity;
import com.bririza.miaomiaovr.publish.activity.LocalSearchActivity;
import com.bririza.miaomiaovr.publish.activity.PublishActivity;
import com.bririza.miaomiaovr.publish.activity.SelectTypeActivity;
import com.bririza.miaomiaovr.testutil.ShadowGeocoderAnswers;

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

import java.util.ArrayList;
import java.util.List;

/** J14: the recorder, the local draft box, and publishing a draft with who can see it and its place. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowGeocoderAnswers.class)
public class PublishJobsTest {
    private static final String DRAFTS = "TAG_LocalDraftVideo7";
    private final Context context = RuntimeEnvironment.getApplication();
    private final List<ActivityController<LocalDraftBoxActivity>> boxes = new ArrayList<>();

    @Before
    public void setUp() {
        UserInfo user = new UserInfo();
        user.id = 7;
        UserStore.saveUserInfo(context, user, "tok-7");
        ShadowGeocoderAnswers.ADDRESSES.clear();
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("人民广场", "黄浦区人民大道", "上海市"));
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("南京东路", "黄浦区南京东路", "上海市"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.23);
        here.setLongitude(121.47);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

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
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int rows(Activity activity, int listId) {
        return ((RecyclerView) activity.findViewById(listId)).getAdapter().getItemCount();
    }

    private LocalDraftBoxActivity openDraftBox(Context context) {
        // NewVideoGridFragment's draft header: open(LocalDraftBoxActivity::class.java)
        ActivityController<LocalDraftBoxActivity> box = Robolectric.buildActivity(LocalDraftBoxActivity.class,
                new Intent(context, LocalDraftBoxActivity.class)).setup();
        boxes.add(box);
        return box.get();
    }

    @After
    public void closeDraftBoxes() {
        for (ActivityController<LocalDraftBoxActivity> box : boxes) {
            box.pause().stop().destroy();
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void centreButtonsCallOpensTheRecorder() {
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        // MainActivity.jumpToRecorder
        AlivcSvideoRecordActivity.startRecord(main, new AlivcRecordInputParam.Builder().build());
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(AlivcSvideoRecordActivity.class.getName(), started.getComponent().getClassName());
        Robolectric.buildActivity(AlivcSvideoRecordActivity.class, started).setup();
    }

    @Test
    public void draftBoxListsDraftsSelectsSeveralAndDeletesThem() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(3));
        LocalDraftBoxActivity box = openDraftBox(context);
        assertEquals(3, rows(box, R.id.mRecyclerView));

        box.findViewById(R.id.tvSelect).performClick();
        assertEquals(View.VISIBLE, box.findViewById(R.id.deleteItem).getVisibility());
        assertEquals(View.VISIBLE, row(box, R.id.mRecyclerView, 0).findViewById(R.id.ivChoose).getVisibility());
        row(box, R.id.mRecyclerView, 0).performClick();
        row(box, R.id.mRecyclerView, 2).performClick();
        assertEquals("删除（2）", text(box, R.id.deleteItem));
        box.findViewById(R.id.deleteItem).performClick();

        assertEquals(1, rows(box, R.id.mRecyclerView));
        ArrayList<VideoInfo> kept = ListCacheUtil.loadVideoList(DRAFTS);
        assertEquals(1, kept.size());
        assertEquals("草稿2", kept.get(0).simpleWork.title);
        assertEquals(View.GONE, box.findViewById(R.id.deleteItem).getVisibility());
    }

    @Test
    public void emptyDraftBoxShowsItsEmptyState() {
        ListCacheUtil.saveVideoList(DRAFTS, new ArrayList<>());
        LocalDraftBoxActivity box = openDraftBox(context);
        assertEquals(0, rows(box, R.id.mRecyclerView));
        assertEquals(View.VISIBLE, box.findViewById(R.id.llNoData).getVisibility());
    }

    private PublishActivity openPublishFromDraftBox(LocalDraftBoxActivity box) {
        row(box, R.id.mRecyclerView, 1).performClick();
        Intent started = shadowOf(box).getNextStartedActivity();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return publish;
    }

    @Test
    public void publishScreenShowsChosenVisibilityAndSearchedPlace() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(2));
        PublishActivity publish = openPublishFromDraftBox(openDraftBox(context));
        assertEquals("草稿2", text(publish, R.id.tvWorkTitle));
        assertEquals("公开", text(publish, R.id.tvType));
        assertEquals(2, rows(publish, R.id.rvAddress));

        // who can see
        publish.findViewById(R.id.layoutType).performClick();
        ShadowActivity.IntentForResult forType = shadowOf(publish).getNextStartedActivityForResult();
        SelectTypeActivity select = Robolectric.buildActivity(SelectTypeActivity.class, forType.intent).setup().get();
        assertEquals(3, rows(select, R.id.rvRecycleView));
        row(select, R.id.rvRecycleView, 2).performClick();
        assertEquals("2", shadowOf(select).getResultIntent().getStringExtra("PUBLIC_TYPE_ID"));
        shadowOf(publish).receiveResult(forType.intent, Activity.RESULT_OK, shadowOf(select).getResultIntent());
        assertEquals("好友", text(publish, R.id.tvType));

        // the place: starts with the nearby places of the located city, then a keyword search
        publish.findViewById(R.id.layoutAddress).performClick();
        ShadowActivity.IntentForResult forPlace = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals("上海市", forPlace.intent.getStringExtra("city"));
        LocalSearchActivity search = Robolectric.buildActivity(LocalSearchActivity.class, forPlace.intent).setup().get();
        assertEquals(2, rows(search, R.id.mRecyclerView));
        ShadowGeocoderAnswers.ADDRESSES.clear();
        ShadowGeocoderAnswers.ADDRESSES.add(ShadowGeocoderAnswers.place("外滩", "中山东一路", "上海市"));
        EditText keyword = search.findViewById(R.id.etSearch);
        keyword.setText("外滩");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("上海市 外滩", ShadowGeocoderAnswers.lastName);
        assertEquals(1, rows(search, R.id.mRecyclerView));
        row(search, R.id.mRecyclerView, 0).performClick();
        shadowOf(publish).receiveResult(forPlace.intent, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        assertEquals("外滩", text(publish, R.id.tvAddress));
    }

    @Test
    public void nearbyPlaceIsChosenOnThePublishScreen() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(1));
        LocalDraftBoxActivity box = openDraftBox(context);
        row(box, R.id.mRecyclerView, 0).performClick();
        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class,
                shadowOf(box).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        row(publish, R.id.rvAddress, 1).performClick();
        assertEquals("南京东路", text(publish, R.id.tvAddress));
    }

    @Test
    public void publishingRemovesTheDraftFromTheBox() {
        ListCacheUtil.saveVideoList(DRAFTS, drafts(2));
        LocalDraftBoxActivity box = openDraftBox(context);
        PublishActivity publish = openPublishFromDraftBox(box);
        publish.findViewById(R.id.tvPublish).performClick();
        assertTrue(publish.isFinishing());
        ArrayList<VideoInfo> kept = ListCacheUtil.loadVideoList(DRAFTS);
        assertEquals(1, kept.size());
        assertEquals("草稿1", kept.get(0).simpleWork.title);
        assertEquals(1, rows(box, R.id.mRecyclerView));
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
        select.findViewById(R.id.ivBack).performClick();
        shadowOf(publish).receiveResult(forType.intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        assertEquals("公开", text(publish, R.id.tvType));
    }

    @Test
    public void searchFindingNoPlaceEmptiesTheList() {
        Intent intent = new Intent(context, LocalSearchActivity.class);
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
