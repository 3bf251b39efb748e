/*
 * Binds system notices to item_sys_msg: the title as plain text, the content rendered from HTML,
 * and the creation date cut down to its yyyy-MM-dd part.
 */
package com.bririza.miaomiaovr.message.adapter;

import androidx.core.text.HtmlCompat;

import com.android.base.tools.DateTimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SysMsgAdapter extends BaseQuickAdapter<MsgSysNoticeInfo, BaseViewHolder> {
    public SysMsgAdapter() {
        super(R.layout.item_sys_msg);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgSysNoticeInfo item) {

        helper.setText(R.id.tvTitle,item.title);
        // Flags 0 are passed to HtmlCompat.fromHtml, so tags in the content become styled text
        // rather than raw markup.
        helper.setText(R.id.tvContent, HtmlCompat.fromHtml(item.content,0));
        // parse(String) reads only the leading yyyy-MM-dd part. A value with a trailing time
        // therefore keeps just its date, and the time is lost when it is formatted back.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date sysDate = null;
        try {
            // On a ParseException the stack trace is printed and sysDate stays null.
            sysDate=sdf.parse(item.createDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        helper.setText(R.id.tvTime,DateTimeUtil.dateToString(sysDate, "yyyy-MM-dd"));
    }

}
