/*
 * Binds payment history records into a list with two row layouts: the item type picks the layout
 * and arrow direction, and the record's own type picks the avatar, the money text and the
 * description. The base adapter calls convert for each row, which casts to PacketHistoryItem and
 * hands off to bindItem, so the list must hold only PacketHistoryItem objects.
 */
package com.bririza.miaomiaovr.packet.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.image.ImageLoadUtil;
import com.bririza.miaomiaovr.model.PacketHistoryInfo;
import com.bririza.miaomiaovr.packet.item.PacketHistoryItem;

import java.util.ArrayList;

public class PacketHistoryAdapter extends BaseMultiItemQuickAdapter {

    private Context context;
    // 按记录 type 取对应的描述文字
    private String[] typeLabels = {"充值", "打赏给", "打赏私人信息", "私人信息获赏", "提现", "视频获赏", "系统充值"};

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        bindItem(helper, (PacketHistoryItem) item);
    }

    /**
     * Item type 0 maps to item_packet_dan and type 1 to item_packet_shuang; no other item type has
     * a layout registered.
     */
    public PacketHistoryAdapter(Context context) {
        super(new ArrayList());
        this.context = context;
        addItemType(0, R.layout.item_packet_dan);
        addItemType(1, R.layout.item_packet_shuang);
    }

    protected void bindItem(BaseViewHolder helper, PacketHistoryItem item) {
        PacketHistoryInfo historyInfo = item.historyInfo;

        if (item.getItemType() == 0) {
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_right);
        } else if (item.getItemType() == 1) {
            helper.setImageResource(R.id.ivJianTou, R.mipmap.jiantou_left);
        }

        // Type 0 records show a channel icon instead of a remote avatar: channels 1 and 2 get
        // their own icons and any other channel falls back to the apple icon. The background is
        // cleared so that a padding shape left on a recycled row does not remain.
        if (historyInfo.type == 0) {
            helper.getView(R.id.ivAvatar).setBackgroundResource(0);
            int resourceId;
            if (historyInfo.channel == 1) {
                resourceId = R.mipmap.ic_wechat_avatar;
            } else if (historyInfo.channel == 2) {
                resourceId = R.mipmap.ic_ali_avatar;
            } else {
                resourceId = R.mipmap.ic_apple;
            }
            ImageLoadUtil.loadImageResource(context, resourceId, (ImageView) helper.getView(R.id.ivAvatar));
        } else {
            // A recycled row may have had its background cleared, so the padding shape is set
            // again before the avatar URL is loaded.
            helper.getView(R.id.ivAvatar).setBackgroundResource(R.drawable.avatar_padding_shape);
            ImageLoadUtil.loadAvatar(context, historyInfo.avatarUrl, (ImageView) helper.getView(R.id.ivAvatar));
        }

        // A positive amount gains a leading plus sign, while zero and negative amounts are printed
        // unchanged.
        String money = historyInfo.amount > 0 ? "+" + historyInfo.amount : "" + historyInfo.amount;
        // Only type 4 records get the 元 suffix appended after the signed amount.
        helper.setText(R.id.tvMoney, historyInfo.type == 4 ? money + "元" : money);
        helper.setText(R.id.tvDate, historyInfo.createDate);

        // Any type outside 0 to 6, including a negative one, indexes past typeLabels and throws;
        // the catch below shows 未知 instead. Type 1 appends the nickname, so the text reads 打赏给
        // followed by the name.
        try {
            helper.setText(R.id.tvDesc, typeLabels[historyInfo.type] + (historyInfo.type == 1 ? historyInfo.nickName : ""));
        } catch (Exception e) {
            helper.setText(R.id.tvDesc, "未知");
        }

    }
}
