/*
 * Exercises the three works grids inside MyWorksHostActivity against TestServer. host opens the
 * activity on a page, grid waits for a page's list to reach a row count and lays it out, workAt
 * reads the work id behind a row, and bought seeds purchases. Tests log in with
 * ModelDetailActivityTest.login, seed the store, click rows and check both the list and the store.
 * grid is called again after an action to wait for the list to shrink.
 */
package com.bririza.miaomiaovr.video;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static com.bririza.miaomiaovr.detail.ModelDetailActivityTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.bririza.miaomiaovr.util.SharedPreferencesUtil;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;
import com.bririza.miaomiaovr.video.fragment.NewVideoGridFragment;
import com.bririza.miaomiaovr.video.model.NewVideoMultiItem;
import com.chad.library.adapter.base.BaseQuickAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** My bought, published and VR works, hosted as MeFragment hosts them. */
@RunWith(RobolectricTestRunner.class)
public class MyWorksTest {

    static MyWorksHostActivity host(int userId, int page) {
        Intent intent = new Intent(AppApplication.getInstance(), MyWorksHostActivity.class).putExtra("userId", userId);
        MyWorksHostActivity a = Robolectric.buildActivity(MyWorksHostActivity.class, intent).setup().get();
        // Switching the page and then idling the main looper lets the pager finish the switch
        // before the caller reads the page.
        a.pager.setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static RecyclerView grid(MyWorksHostActivity a, int page, int rows) throws InterruptedException {
        // getView is available for any page because the host's offscreen limit keeps all pages
        // created.
        RecyclerView list = a.pages.get(page).getView().findViewById(R.id.videoRecyclerView);
        // Waits for an exact count, so a caller passing the count expected after a removal blocks
        // until the list reflects it.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Measuring and laying out at 1080x1920 gives the list child views, so
        // findViewHolderForAdapterPosition returns holders that can be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    static long workAt(RecyclerView list, int position) {
        Object item = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().get(position);
        // Rows of the published grid are NewVideoMultiItem wrappers around a VideoInfo, while the
        // other grids hold VideoInfo directly; both lead to simpleWork.workId.
        return item instanceof NewVideoMultiItem ? ((NewVideoMultiItem) item).videoInfo.simpleWork.workId : ((VideoInfo) item).simpleWork.workId;
    }

    static void bought(long userId, long workId, long daysAgo, int expireDays) {
        Store.Purchase p = new Store.Purchase();
        p.userId = userId;
        p.workId = workId;
        // Backdates the purchase by whole days of 86,400,000 ms. For example, daysAgo 40 with
        // expireDays 30 is past its term, and daysAgo 1 with expireDays 7 is still inside it.
        p.time = System.currentTimeMillis() - daysAgo * 86400000L;
        p.expireDays = expireDays;
        TestServer.store().purchases.add(p);
    }

    @Test
    public void boughtWorksShowAndPlay() throws Exception {
        login(10004);
        bought(10004, 20002, 1, 7);
        RecyclerView list = grid(host(10004, 1), 1, 1);
        assertEquals(20002, workAt(list, 0));
        MyWorksHostActivity a = (MyWorksHostActivity) list.getContext();
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity can still
        // take it on the next line.
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent player = shadowOf(a).getNextStartedActivity();
        assertEquals(PublicVideoActivity.class.getName(), player.getComponent().getClassName());
    }

    @Test
    public void anExpiredWorkCanBeRemoved() throws Exception {
        login(10004);
        bought(10004, 20002, 1, 7);
        bought(10004, 20003, 40, 30);
        MyWorksHostActivity a = host(10004, 1);
        RecyclerView list = grid(a, 1, 2);
        // The grid's order is not fixed, so the expired work's row is found by its id.
        int expired = workAt(list, 0) == 20003 ? 0 : 1;
        list.findViewHolderForAdapterPosition(expired).itemView.performClick();
        // Clicking an expired row offers a dialog with a delete entry. That entry's click leads to
        // a confirm dialog, which only shows after the looper is idled.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.tvDelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        // Waiting for one row confirms the list dropped the removed purchase before the store and
        // the toast are checked.
        grid(a, 1, 1);
        assertEquals(1, TestServer.store().purchases.size());
        assertEquals("移除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void publishedWorksShowAndOneIsDeleted() throws Exception {
        login(10001);
        MyWorksHostActivity a = host(10001, 0);
        RecyclerView list = grid(a, 0, 3);
        long work = workAt(list, 0);
        // A long press, not a click, brings up the delete confirmation for a published work.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btn_pos).performClick();
        grid(a, 0, 2);
        // Deletion sets the work's deleted flag in the store rather than removing it from the
        // store's list.
        assertTrue(TestServer.store().works.stream().anyMatch(w -> w.workId == work && w.deleted));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theDraftEntryStaysSingleWhenMoreWorksAreLoaded() throws Exception {
        login(10001);
        VideoInfo draft = new VideoInfo();
        draft.simpleWork = new VideoInfo.SimpleWorkBean();
        draft.simpleWork.coverImg = "cover.png";
        // The draft list is saved under "TAG_LocalDraftVideo" followed by the user id 10001. With
        // it the grid shows four rows: the draft entry plus the three published works.
        SharedPreferencesUtil.setDataList("TAG_LocalDraftVideo10001", new ArrayList<>(Collections.singletonList(draft)));
        MyWorksHostActivity a = host(10001, 0);
        RecyclerView list = grid(a, 0, 4);
        boolean[] changed = {false};
        // The observer flags a full data change, letting the test wait until loadMore has
        // delivered its result to the adapter.
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        ((NewVideoGridFragment) a.pages.get(0)).loadMore();
        waitUntil(() -> changed[0]);
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // The count staying at four, with item types 0 then 1 at the top, shows that loadMore
        // neither appended rows nor added a second draft entry.
        assertEquals(4, items.size());
        assertEquals(0, ((NewVideoMultiItem) items.get(0)).itemType);
        assertEquals(1, ((NewVideoMultiItem) items.get(1)).itemType);
    }

    @Test
    public void vrWorksShow() throws Exception {
        login(10002);
        RecyclerView list = grid(host(10002, 2), 2, 3);
        List<Long> works = new ArrayList<>();
        for (int i = 0; i < 3; i++) works.add(workAt(list, i));
        // Only membership is checked, since the order of the VR page is not part of the
        // expectation.
        assertTrue(works.contains(20003L) && works.contains(20004L) && works.contains(20006L));
    }

    @Test
    public void noBoughtWorksShowsTheEmptyView() throws Exception {
        login(10003);
        MyWorksHostActivity a = host(10003, 1);
        View empty = a.pages.get(1).getView().findViewById(R.id.llNoData);
        // User 10003 has bought nothing, so the bought page must turn its empty view visible.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);
    }
}
