/*
 * Checks ChatActivity and its MoreActivity page with user 10004 signed in and user 10001 as the
 * chat partner, whose chat id is CHAT. chatFromProfile opens 10001's ModelDetailActivity, waits
 * for the nickname to load and captures the intent the chat button starts; the tests then launch
 * that intent themselves. Messages and the blacklist are held in EMClient's shared state, so
 * tearDown empties the conversation and unblocks CHAT after every test. Views inside the chat
 * container are found by type with find.
 */
package com.bririza.miaomiaovr.newmsg;

import static com.bririza.miaomiaovr.testutil.Waits.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.newmsg.activity.ChatActivity;
import com.bririza.miaomiaovr.newmsg.activity.MoreActivity;
import com.bririza.miaomiaovr.report.activity.ReportUserActivity;
import com.bririza.miaomiaovr.testutil.TestServer;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMTextMessageBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Chat with a creator, opened from their profile; the chat's more page. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    /**
     * The id ChatActivity receives as its userId extra for user 10001, as aSentTextShowsAndIsKept
     * asserts; conversation and blacklist calls are keyed by it.
     */
    static final String CHAT = "miaovr10001";
    private final AppApplication app = AppApplication.getInstance();

    @Before
    public void setUp() {
        TestServer.reset();
        String token = TestServer.tokenFor(10004);
        // Fresh server data, then user 10004 saved in UserStore as the signed-in user.
        UserStore.saveUserInfo(app, new Gson().fromJson(TestServer.userInfoJson(10004, token), UserInfo.class), token);
    }

    @After
    public void tearDown() {
        // EMClient state outlives a test, so without this a message sent here would change the
        // counts asserted in later tests.
        EMClient.getInstance().chatManager().getConversation(CHAT).clearAllMessages();
        // Undoes the block made in morePageBlocksAndReports, which would otherwise carry over.
        EMClient.getInstance().contactManager().removeUserFromBlackList(CHAT);
    }

    /** the chat Intent the profile's chat button builds */
    private Intent chatFromProfile() throws InterruptedException {
        Intent intent = new Intent(app, ModelDetailActivity.class).putExtra("userId", 10001);
        ModelDetailActivity profile = Robolectric.buildActivity(ModelDetailActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvNickname);
        // The profile fills in asynchronously; the chat button is clicked only after the nickname
        // has appeared.
        waitUntil(() -> name.getText().length() > 0);
        profile.findViewById(R.id.iv_chat).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    /**
     * Depth-first and root first, returning the first view of the type or null; the tests rely on
     * the input field and the send button being the first EditText and Button in the container.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aSentTextShowsAndIsKept() throws Exception {
        Intent intent = chatFromProfile();
        assertEquals(CHAT, intent.getStringExtra("userId"));
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The title shows 10001's nickname.
        assertEquals("小喵", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        View container = chat.findViewById(R.id.container);
        find(container, EditText.class).setText("你好");
        find(container, Button.class).performClick();
        // Idling runs the posted list refresh before the row count is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = find(container, ListView.class);
        assertEquals(1, list.getAdapter().getCount());
        // The sent text must also be stored in EMClient's conversation, not only shown in the
        // adapter.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(CHAT).getAllMessages().size());
        EMTextMessageBody body = (EMTextMessageBody) EMClient.getInstance().chatManager().getConversation(CHAT).getAllMessages().get(0).getBody();
        assertEquals("你好", body.getMessage());
        // opened again, the conversation is still there
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // A new ChatActivity reads the stored conversation, so it shows the same single message.
        assertEquals(1, find(again.findViewById(R.id.container), ListView.class).getAdapter().getCount());
    }

    private MoreActivity more() throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatFromProfile()).setup().get();
        chat.findViewById(R.id.iv_more).performClick();
        Intent next = shadowOf(chat).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MoreActivity.class, next).setup().get();
    }

    @Test
    public void morePageClearsTheHistoryAfterConfirming() throws Exception {
        // Sent straight through EMClient before any screen opens, so the conversation already
        // holds one message.
        EMClient.getInstance().chatManager().sendMessage(com.hyphenate.chat.EMMessage.createTxtSendMessage("在吗", CHAT));
        MoreActivity more = more();
        more.findViewById(R.id.tv_clear).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Clicking tv_clear only opens the confirmation dialog; until it is confirmed the message
        // is still there.
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(CHAT).getAllMessages().size());
        confirm.findViewById(R.id.btn_pos).performClick();
        // 600 ms of simulated time lets any delayed work started by the confirmation run before
        // the conversation is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertTrue(EMClient.getInstance().chatManager().getConversation(CHAT).getAllMessages().isEmpty());
    }

    @Test
    public void cancelKeepsTheHistory() throws Exception {
        EMClient.getInstance().chatManager().sendMessage(com.hyphenate.chat.EMMessage.createTxtSendMessage("在吗", CHAT));
        MoreActivity more = more();
        more.findViewById(R.id.tv_clear).performClick();
        // btn_neg cancels, and the same 600 ms wait as in the confirm test shows that nothing is
        // cleared later either.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        assertEquals(1, EMClient.getInstance().chatManager().getConversation(CHAT).getAllMessages().size());
    }

    @Test
    public void morePageBlocksAndReports() throws Exception {
        MoreActivity more = more();
        ((Switch) more.findViewById(R.id.switch_black)).setChecked(true);
        assertTrue(EMClient.getInstance().contactManager().getBlackListFromServer().contains(CHAT));
        more.findViewById(R.id.tv_report).performClick();
        Intent report = shadowOf(more).getNextStartedActivity();
        assertEquals(ReportUserActivity.class.getName(), report.getComponent().getClassName());
        // The report page gets 10001 as an int USER_ID extra, not the string chat id.
        assertEquals(10001, report.getIntExtra("USER_ID", 0));
    }
}
