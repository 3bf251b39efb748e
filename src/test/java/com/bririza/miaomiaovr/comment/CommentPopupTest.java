/*
 * Robolectric tests that open CommentPopup through XPopup on a plain AppCompatActivity and drive
 * it against the local TestServer, checking the server's Store alongside the popup's rows. Each
 * test logs a user in through UserStore with a token from the server, builds a VideoInfo as the
 * feed would, opens the popup and waits for the expected row count. Rows are reached by forcing a
 * measure and layout of the RecyclerView. Input goes through the latest dialog a tap opened. The
 * tests cover loading, adding, replying, liking, deleting, paging replies, a failed load-more,
 * blank input and a delete the server refuses.
 */
package com.bririza.miaomiaovr.comment;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.comment.model.ChildComment;
import com.bririza.miaomiaovr.comment.model.ParentComment;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.ErrorResp;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.holder.Range;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.server.Store;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.eightbitlab.rxbus.Bus;
import com.google.gson.Gson;
import com.lxj.xpopup.XPopup;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.Subscription;

import java.util.ArrayList;
import java.util.List;

/** CommentPopup shown over a screen as the feed's comment icon shows it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class CommentPopupTest {
    private AppCompatActivity activity;
    private CommentPopup popup;
    private RecyclerView rv;

    @Before
    public void setUp() {
        // Resets the server's data before each test, so changes one test makes to the Store don't
        // reach the next.
        TestServer.reset();
        // Zero animation time lets the popup and its dialogs show without waiting.
        XPopup.setAnimationDuration(0);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    private void login(long userId) {
        String token = TestServer.tokenFor(userId);
        // Saves the user's info together with the token the server issued for that id, so the
        // popup's requests are made as that user.
        UserStore.saveUserInfo(activity, new Gson().fromJson(TestServer.userInfoJson(userId, token), UserInfo.class), token);
    }

    /** the work as the feed holds it */
    private VideoInfo work(int workId, int commentCnt) {
        VideoInfo info = new VideoInfo();
        info.simpleWork = new VideoInfo.SimpleWorkBean();
        info.simpleWork.workId = workId;
        info.simpleWork.commentCnt = commentCnt;
        info.modelInfo = new VideoInfo.ModelInfoBean();
        // The author id is copied from the Store's work so the popup sees the same owner as the
        // server.
        info.modelInfo.userId = (int) TestServer.store().work(workId).userId;
        return info;
    }

    private void open(VideoInfo info, int rows) throws Exception {
        popup = new CommentPopup(activity, info);
        new XPopup.Builder(activity).moveUpToKeyboard(false).asCustom(popup).show();
        rv = popup.findViewById(R.id.recyclerView);
        // Loading is asynchronous, so this waits for the expected number of rows. With 0 rows it
        // can pass before loading finishes, which is why the empty-list test idles again
        // afterwards.
        waitUntil(() -> rv.getAdapter().getItemCount() == rows);
    }

    private View row(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        // A fixed 1080x4000 layout binds enough rows for findViewHolderForAdapterPosition to
        // return them; a position outside the laid-out rows would give null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search of a view tree for a TextView whose text equals the given one. It returns
     * null when none matches, which is how the absent delete item is asserted.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** types into the comment input the tap opened and sends it; returns the input's dialog */
    private Dialog send(String content) {
        // The latest dialog is the comment input opened by the preceding tap, so send must follow
        // such a tap.
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.etContent)).setText(content);
        input.findViewById(R.id.ivSend).performClick();
        return input;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    @Test
    public void commentsOfAWorkLoad() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        assertEquals("好美的日落", text(0, R.id.tvContent));
        assertEquals("阿狸", text(0, R.id.tvName));
        // Row 1 is the collapsed reply row under the first comment, with one reply behind it.
        assertEquals("── 展开1条回复  ▼", text(1, R.id.tvLabel));
        assertEquals("2 条评论", ((TextView) popup.findViewById(R.id.tvTotalCount)).getText().toString());
    }

    @Test
    public void addedCommentShowsOnTopAndOnTheServer() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        List<UpdateVideoEntityEvent> events = new ArrayList<>();
        // Subscribed before sending, so the event carrying the new count is caught.
        Subscription sub = Bus.observe(UpdateVideoEntityEvent.class).subscribe(events::add);
        popup.findViewById(R.id.layoutToComment).performClick();
        send("第一条评论");
        // The new comment lands at position 0, ahead of the two loaded rows. The total, the
        // Store's count and the bus event all read 3.
        waitUntil(() -> popup.getItems().size() == 3);
        assertEquals("第一条评论", text(0, R.id.tvContent));
        assertEquals("3 条评论", ((TextView) popup.findViewById(R.id.tvTotalCount)).getText().toString());
        assertEquals(3, TestServer.store().work(20001).commentCnt);
        waitUntil(() -> !events.isEmpty());
        sub.unsubscribe();
        assertEquals(3, (int) events.get(0).getVideoInfo().simpleWork.commentCnt);
        // The Store appends new comments, so its last entry is the one just sent.
        Store.Comment last = TestServer.store().comments.get(TestServer.store().comments.size() - 1);
        assertEquals("第一条评论", last.content);
        assertEquals(10004, last.userId);
    }

    @Test
    public void replyGoesBelowTheComment() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        // Tapping a comment's body opens the input as a reply, with a hint naming the author.
        row(0).findViewById(R.id.layoutItem).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        assertEquals("回复 @阿狸", ((EditText) input.findViewById(R.id.etContent)).getHint().toString());
        send("同感");
        waitUntil(() -> popup.getItems().size() == 3);
        // The reply sits at index 1, right under its parent.
        assertTrue(popup.getItems().get(1) instanceof ChildComment);
        assertEquals("同感", text(1, R.id.tvChildContent));
        Store.Comment last = TestServer.store().comments.get(TestServer.store().comments.size() - 1);
        // mainId ties the reply to its parent comment 30001.
        assertEquals(30001, last.mainId);
    }

    @Test
    public void likeThenLikeAgainTakesItBack() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        row(0).findViewById(R.id.layoutHeart).performClick();
        // A like raises the comment's count from 2 to 3 both in the row and in the Store, and
        // records the user:comment pair; a second tap reverses both.
        waitUntil(() -> ((ParentComment) popup.getItems().get(0)).commentInfo.isLike == 1);
        assertEquals("3", text(0, R.id.tvLikeCount));
        assertEquals(3, TestServer.store().comment(30001).likeCnt);
        assertTrue(TestServer.store().commentLikes.contains("10004:30001"));

        row(0).findViewById(R.id.layoutHeart).performClick();
        waitUntil(() -> ((ParentComment) popup.getItems().get(0)).commentInfo.isLike == 0);
        assertEquals("2", text(0, R.id.tvLikeCount));
        assertEquals(2, TestServer.store().comment(30001).likeCnt);
    }

    @Test
    public void moreRepliesLoadPageByPage() throws Exception {
        Store store = TestServer.store();
        synchronized (TestServer.start()) {
            // Six more replies to comment 30001 join the one already there, 7 in all, which the
            // collapsed label then reports; commentCnt 8 counts the parent as well.
            for (int i = 0; i < 6; i++) {
                Store.Comment c = new Store.Comment();
                c.commentId = store.newId();
                c.workId = 20001;
                c.mainId = 30001;
                c.userId = 10002;
                c.content = "回复" + i;
                store.comments.add(c);
            }
        }
        login(10004);
        open(work(20001, 8), 2);
        assertEquals("── 展开7条回复  ▼", text(1, R.id.tvLabel));
        // Expanding shows a first page of replies: the items grow from 2 to 7, with five replies
        // between the parent and a load-more row at 6. The next tap brings the rest, so items grow
        // to 8 and end with the last added reply instead of a range row.
        row(1).performClick();
        waitUntil(() -> popup.getItems().size() == 7);
        assertEquals("谢谢喜欢", text(1, R.id.tvChildContent));
        assertEquals("获取更多", text(6, R.id.tvLabel));
        row(6).performClick();
        waitUntil(() -> popup.getItems().size() == 8);
        assertEquals("回复5", text(7, R.id.tvChildContent));
        assertFalse(popup.getItems().get(7) instanceof Range);
    }

    @Test
    public void deleteMine() throws Exception {
        login(10001);
        open(work(20003, 1), 1);
        // A long press opens a menu dialog. User 10001 owns comment 30003 here, so the menu offers
        // delete.
        row(0).findViewById(R.id.layoutItem).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        withText(menu.getWindow().getDecorView(), "删除").performClick();
        waitUntil(() -> popup.getItems().isEmpty());
        assertEquals("0 条评论", ((TextView) popup.findViewById(R.id.tvTotalCount)).getText().toString());
        assertEquals(null, TestServer.store().comment(30003));
        // Deleting removes the comment from the Store and lowers the work's count to 0.
        assertEquals(0, TestServer.store().work(20003).commentCnt);
    }

    @Test
    public void aDeletedCommentLeavesTheScrollingComments() throws Exception {
        login(10004);
        VideoInfo info = work(20001, 2);
        // An empty scrolling list lets the test see the popup add the new comment to it and remove
        // it again on delete.
        info.scrollCommentList = new ArrayList<>();
        open(info, 2);
        popup.findViewById(R.id.layoutToComment).performClick();
        send("马上删掉");
        waitUntil(() -> popup.getItems().size() == 3);
        assertEquals("马上删掉", info.scrollCommentList.get(0).content);
        row(0).findViewById(R.id.layoutItem).performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitUntil(() -> popup.getItems().size() == 2);
        assertTrue(info.scrollCommentList.isEmpty());
    }

    @Test
    public void aFailedLoadMoreStopsLoading() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        SmartRefreshLayout refresh = popup.findViewById(R.id.refreshLayout);
        // Points the server URL property at an address where the connection fails, so the
        // load-more request errors. Loading must then stop and the two rows must remain.
        System.setProperty(TestServer.URL_PROPERTY, "http://127.0.0.1:1");
        assertTrue(refresh.autoLoadMore());
        waitUntil(() -> !refresh.isLoading());
        assertEquals(2, popup.getItems().size());
    }

    @Test
    public void likeAReply() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        // Expanding the single reply turns row 1 into that reply, leaving 2 items and no load-more
        // row.
        row(1).performClick();
        waitUntil(() -> popup.getItems().size() == 2 && popup.getItems().get(1) instanceof ChildComment);
        row(1).findViewById(R.id.layoutChildHeart).performClick();
        waitUntil(() -> ((ChildComment) popup.getItems().get(1)).commentInfo.isLike == 1);
        assertEquals("1", text(1, R.id.tvChildLikeCount));
        assertTrue(TestServer.store().commentLikes.contains("10004:30002"));
    }

    @Test
    public void deleteMyReply() throws Exception {
        login(10001);
        open(work(20001, 2), 2);
        row(1).performClick();
        waitUntil(() -> popup.getItems().size() == 2 && popup.getItems().get(1) instanceof ChildComment);
        // Deleting user 10001's reply 30002 removes it from the list and the Store, leaving 1 item
        // and a count of 1.
        row(1).findViewById(R.id.layoutItem).performLongClick();
        withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
        waitUntil(() -> popup.getItems().size() == 1);
        assertEquals("1 条评论", ((TextView) popup.findViewById(R.id.tvTotalCount)).getText().toString());
        assertEquals(null, TestServer.store().comment(30002));
        assertEquals(1, TestServer.store().work(20001).commentCnt);
    }

    @Test
    public void emptyCommentIsNotSent() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        int before = TestServer.store().comments.size();
        popup.findViewById(R.id.layoutToComment).performClick();
        // Blank input is refused before any request: the input stays open, a toast asks for
        // content, and the Store and list stay unchanged.
        Dialog input = send("   ");
        assertTrue(input.isShowing());
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        // The sleep and idle give a request, had one been sent, time to reach the Store before
        // counting.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, TestServer.store().comments.size());
        assertEquals(2, popup.getItems().size());
    }

    @Test
    public void anotherUsersCommentOffersNoDeleteAndTheServerRefusesIt() throws Exception {
        login(10004);
        open(work(20001, 2), 2);
        row(0).findViewById(R.id.layoutItem).performLongClick();
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(withText(menu, "复制"));
        assertEquals(null, withText(menu, "删除"));

        final ErrorResp[] err = new ErrorResp[1];
        // Calls the delete endpoint directly as user 10004, showing the server itself answers 403
        // and keeps the comment, beyond the menu hiding the item.
        OkGo.<LzyResponse<?>>post("https://app.video.example/comment/delMain").params("mainId", 30001)
                .execute(new JsonCallback<LzyResponse<?>>(activity) {
                    @Override
                    public void onError(ErrorResp errorResp) {
                        err[0] = errorResp;
                    }
                });
        waitUntil(() -> err[0] != null);
        assertEquals(403, err[0].getCode());
        assertNotNull(TestServer.store().comment(30001));
    }

    @Test
    public void aWorkWithoutCommentsShowsAnEmptyList() throws Exception {
        login(10004);
        open(work(20004, 0), 0);
        // open returns at once for 0 rows, so a short sleep and an idle let the load finish before
        // the list is checked as still empty.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("0 条评论", ((TextView) popup.findViewById(R.id.tvTotalCount)).getText().toString());
    }
}
