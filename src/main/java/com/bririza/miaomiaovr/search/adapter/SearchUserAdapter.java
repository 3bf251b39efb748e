/*
 * Binds search-result users into list rows. Each row shows the user's avatar, name, id, formatted
 * fan count and a follow button. The button's text and enabled state follow the user's relation.
 * The button is hidden on the row of the signed-in user, and its taps are passed on as child
 * clicks.
 */
package com.bririza.miaomiaovr.search.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.base.tools.image.ImageLoader;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.image.CountFormatter;
import com.bririza.miaomiaovr.model.SearchUserInfo;

import java.util.ArrayList;

public class SearchUserAdapter extends BaseQuickAdapter {


    public SearchUserAdapter() {
        super(R.layout.item_search_user, new ArrayList());

    }

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindUser(holder, (SearchUserInfo) item);
    }

    protected void bindUser(BaseViewHolder holder, SearchUserInfo searchUserInfo) {
        ImageLoader.load(searchUserInfo.simpleUser.avatarUrl, (ImageView) holder.getView(R.id.ivIcon));
        holder.setText(R.id.tvName, searchUserInfo.simpleUser.nickName);

        View view = holder.getView(R.id.tv_tag);
        // The tag view appears only for users whose type is 2, and is hidden for every other type.
        if (searchUserInfo.simpleUser.type == 2) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }


        holder.setText(R.id.tvId, "瞄牌：" + searchUserInfo.simpleUser.beautyId);
        // The raw fan count goes through CountFormatter before display.
        holder.setText(R.id.tvSignature, "粉丝：" + CountFormatter.formatCount(searchUserInfo.fansCnt));

        TextView tvBtnFocus = (TextView) holder.getView(R.id.btnFocus);


        // Relations 1 and 3 both count as already following. The button is then disabled so it
        // cannot send a second follow.
        if (searchUserInfo.simpleUser.relation == 1 || searchUserInfo.simpleUser.relation == 3) {
            holder.setText(R.id.btnFocus, "已关注");
            tvBtnFocus.setEnabled(false);

        } else {
            holder.setText(R.id.btnFocus, "+ 关注");
            tvBtnFocus.setEnabled(true);
        }

        //自己不显示关注按钮
        if (UserStore.getUserInfo(mContext).id == searchUserInfo.simpleUser.userId) {
            // In this adapter the boolean passed to setGone means visible, so false hides the
            // button on the user's own row.
            holder.setGone(R.id.btnFocus, false);
        } else {
            holder.setGone(R.id.btnFocus, true);
        }

        // Registering the button as a child view routes its taps to the adapter's item-child click
        // listener instead of the row click.
        holder.addOnClickListener(new int[]{R.id.btnFocus});
        holder.addOnClickListener(new int[]{2131296993});
    }


}
