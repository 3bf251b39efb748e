/*
 * Shows user search results as rows with an avatar, nickname, id, formatted fan count, and a tag
 * that appears only for type 2 users. The relation value decides whether the row offers follow or
 * unfollow. convert only registers clicks on both buttons and the row. setFocus sends the follow
 * request, allows one request at a time through isSettingFocus, and on success posts events on the
 * bus that ask for focus and user info to refresh.
 */
package com.bririza.miaomiaovr.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.android.base.tools.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.SearchUserInfo;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.image.CountFormatter;

import java.util.ArrayList;

public class UserListAdapter extends BaseQuickAdapter<SearchUserInfo, BaseViewHolder> {
    /**
     * setFocus casts this to Activity for the DialogCallback, so passing any other Context throws
     * ClassCastException there.
     */
    private Context context;
    /**
     * This is true while a follow request is in flight. It is cleared only in onFinish.
     */
    private boolean isSettingFocus = false;

    public UserListAdapter(Context context) {
        super(R.layout.item_search_user, new ArrayList());
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchUserInfo item) {
        ImageLoader.load(item.simpleUser.avatarUrl, (ImageView) helper.getView(R.id.ivHead));
        helper.setText(R.id.tvName, item.simpleUser.nickName);
        View tvTag = helper.getView(R.id.tv_tag);
        if (item.simpleUser.type == 2) {
            tvTag.setVisibility(View.VISIBLE);
        }else{
            tvTag.setVisibility(View.GONE);
        }
        helper.setText(R.id.tvId, "瞄牌：" + item.simpleUser.beautyId);
        helper.setText(R.id.tvFans, "粉丝：" + CountFormatter.formatCount(item.fansCnt));
        // Relation 1 or 3 counts as already followed. For example, relation 3 hides btnFocus and
        // shows btnUnFocus, while relation 0 does the reverse.
        helper.setGone(R.id.btnFocus, item.simpleUser.relation != 1 && item.simpleUser.relation != 3);
        helper.setGone(R.id.btnUnFocus, item.simpleUser.relation == 1 || item.simpleUser.relation == 3);

        // Hide the follow buttons on the current user's own entry
        if (UserStore.getUserInfo(mContext).id == item.simpleUser.userId) {
            // This runs after the relation check, so for the current user's own row it overrides
            // both buttons.
            helper.setGone(R.id.btnFocus, false);
            helper.setGone(R.id.btnUnFocus, false);
        }

        helper.addOnClickListener(R.id.btnFocus);
        helper.addOnClickListener(R.id.btnUnFocus);
        helper.addOnClickListener(R.id.llItem);
    }

    /**
     * The type value is sent unchanged to the follow endpoint. Calls made while a request is
     * pending are dropped and not queued.
     */
    public void setFocus(int userId, int type) {
        if (isSettingFocus) {
            return;
        }
        isSettingFocus = true;
        OkGo.<LzyResponse>post("https://api.example/social/follow")
                .params("type", type)
                .params("toUserId", userId)
                .execute(new DialogCallback<LzyResponse>((Activity) context) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        // Other screens that listen on the bus are told to reload follow state and
                        // user info. This adapter does not update its own rows here.
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    // This handler is left empty, so DialogCallback's own error handling is
                    // skipped, but onFinish still runs afterwards.
                    @Override
                    public void onError(Response<LzyResponse> response) {
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The flag is reset here so that it clears after both success and failure
                        // and the next setFocus call can proceed.
                        isSettingFocus = false;
                    }
                });
    }
}
