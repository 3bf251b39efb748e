// A small working replacement of the old EaseUI chat screen (com.hyphenate.easeui.ui.EaseChatFragment),
// built in code: the list of the conversation's text messages and an input row whose send button sends the
// typed text through the Hyphenate replacement (EMClient). Arguments: "userId", the other side's chat name.
package com.hyphenate.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMMessageBody;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Refreshes the message list only when the view is built, after a send and when refresh is called,
 * while EaseUI's chat fragment also refreshes as messages arrive, through a message listener.
 */
public class EaseChatFragment extends Fragment {
    protected String toChatUsername;
    protected EaseChatFragmentHelper chatFragmentHelper;
    protected ListView listView;
    protected EditText editText;
    private final List<EMMessage> messages = new ArrayList<>();
    private final MessageAdapter adapter = new MessageAdapter();

    public void setChatFragmentHelper(EaseChatFragmentHelper chatFragmentHelper) {
        this.chatFragmentHelper = chatFragmentHelper;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Bundle args = getArguments();
        toChatUsername = args == null ? null : args.getString("userId");
        if (chatFragmentHelper != null) {
            // The returned provider is ignored here, while EaseUI uses it to draw custom message
            // rows.
            chatFragmentHelper.onSetCustomChatRowProvider();
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setStackFromBottom(true);
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout inputRow = new LinearLayout(context);
        editText = new EditText(context);
        editText.setHint("输入消息");
        inputRow.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(v -> {
            String content = editText.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                editText.setText("");
                sendTextMessage(content);
            }
        });
        inputRow.addView(send);
        root.addView(inputRow);
        refresh();
        return root;
    }

    protected void sendTextMessage(String content) {
        // Always a one-to-one message, since no chat type argument is read, while EaseUI marks the
        // message as a group or chat-room message for those chat types.
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatFragmentHelper != null) {
            chatFragmentHelper.onSetMessageAttributes(message);
        }
        EMClient.getInstance().chatManager().sendMessage(message);
        refresh();
    }

    /** Reloads the conversation's messages into the list. */
    public void refresh() {
        messages.clear();
        if (toChatUsername != null) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
            messages.addAll(conversation.getAllMessages());
        }
        adapter.notifyDataSetChanged();
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView bubble = (TextView) convertView;
            if (bubble == null) {
                bubble = new TextView(parent.getContext());
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                bubble.setPadding(padding, padding, padding, padding);
            }
            EMMessage message = getItem(position);
            EMMessageBody body = message.getBody();
            bubble.setText(body instanceof EMTextMessageBody ? ((EMTextMessageBody) body).getMessage() : "");
            // only sent messages exist here: they sit on the right, as in EaseUI
            bubble.setGravity(Gravity.END);
            bubble.setOnClickListener(v -> {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleClick(message);
                }
            });
            bubble.setOnLongClickListener(v -> {
                if (chatFragmentHelper != null) {
                    chatFragmentHelper.onMessageBubbleLongClick(message);
                }
                return true;
            });
            return bubble;
        }
    }

    /** What the hosting screen hooks into the chat. */
    public interface EaseChatFragmentHelper {
        void onSetMessageAttributes(EMMessage message);

        void onEnterToChatDetails();

        void onAvatarClick(String username);

        void onAvatarLongClick(String username);

        boolean onMessageBubbleClick(EMMessage message);

        void onMessageBubbleLongClick(EMMessage message);

        boolean onExtendMenuItemClick(int itemId, View view);

        EaseCustomChatRowProvider onSetCustomChatRowProvider();
    }
}
