/*
 * Binds score-history entries into a recycler list that uses two row layouts. Item type 0 gets a
 * right arrow and type 1 a left arrow. convert casts each item to ScoreHistoryMultiItem and hands
 * it to bindItem. bindItem takes the row's icon, signed amount, time and description from the
 * entry's UserScoreLog type (1 to 4) and its SimpleUser.
 */
package com.bririza.miaomiaovr.score;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.ScoreHistoryMultiItem;
import com.bririza.miaomiaovr.model.ScoreRecord;
import com.bririza.miaomiaovr.model.SimpleUser;
import com.bririza.miaomiaovr.model.UserScoreLog;

import java.util.ArrayList;

public class ScoreHistoryAdapter extends BaseMultiItemQuickAdapter {


    private Context context;

    /**
     * Indexed by log type minus one, so type 1 reads index 0. The entry at index 1 (type 2) is
     * never read, because bindItem builds its own text for type 2.
     */
    private final String typeNames[] = {"充值赠送", "解锁视屏", "邀请用户注册", "邀请码注册"};


    public ScoreHistoryAdapter(Context context) {
        super(new ArrayList<>());
        this.context = context;

        // These ids must match the values ScoreHistoryMultiItem.getItemType returns, since the
        // base adapter picks the layout by that value.
        addItemType(0, R.layout.item_packet_dan);
        addItemType(1, R.layout.item_packet_shuang);
    }


    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindItem(holder, (ScoreHistoryMultiItem) item);
    }

    protected void bindItem(BaseViewHolder holder, ScoreHistoryMultiItem item) {
        ScoreRecord scoreRecord=item.scoreRecord;
        UserScoreLog userScoreLog=scoreRecord.getUserScoreLog();
        SimpleUser simpleUser=scoreRecord.getSimpleUser();

        if (item.getItemType() == 0) {
            holder.setImageResource(R.id.ivJianTou,R.mipmap.jiantou_right);
        } else {
            holder.setImageResource(R.id.ivJianTou,R.mipmap.jiantou_left);
        }

        // Rows are recycled, so the icon background is cleared before any new image is loaded.
        holder.getView(R.id.ivIcon).setBackgroundResource(0);
        // Types 2 and 4 show the other user's avatar, and types 1 and 3 show a bundled image. Any
        // other type loads nothing, so the view keeps whatever image it already holds.
        switch (userScoreLog.getType()){

            case 1:
                ImageLoadUtil.loadImageResource(context, R.mipmap.zeng, (ImageView) holder.getView(R.id.ivIcon));

                break;
            case 2:
                ImageLoadUtil.loadAvatar(context, simpleUser.getAvatarUrl(), (ImageView) holder.getView(R.id.ivIcon));
                break;
            case 3:
                ImageLoadUtil.loadImageResource(context, R.mipmap.yao, (ImageView) holder.getView(R.id.ivIcon));

                break;
            case 4:
                ImageLoadUtil.loadAvatar(context, simpleUser.getAvatarUrl(), (ImageView) holder.getView(R.id.ivIcon));

                break;
        }

        // A positive score gets an explicit plus, and a negative one keeps its own minus. For
        // example, 5 shows "+5", -3 shows "-3" and 0 shows "0".
        holder.setText(R.id.tvMoney,(userScoreLog.getScore()>0?"+":"")+userScoreLog.getScore());
        holder.setText(R.id.tvTime, scoreRecord.getUserScoreLog().getCreateDate());


        // Type 2 names the user whose VR video was unlocked. Every other type takes its label from
        // typeNames.
        if (userScoreLog.getType() == 2) {
            holder.setText(R.id.tvDesc, "解锁" + simpleUser.getNickName() + "的VR视频");

        } else {
            holder.setText(R.id.tvDesc, typeNames[userScoreLog.getType() - 1]);

        }


    }
}
