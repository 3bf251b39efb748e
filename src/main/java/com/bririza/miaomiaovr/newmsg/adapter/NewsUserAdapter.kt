/*
 * Binds user cards that each take a fixed third of the screen width less 100dp, showing avatar,
 * nickname, fan count and a follow button. A relation of 1 or 3 counts as followed. Clicks on the
 * card and on the button go to newsListListener, which the owner must set before either is
 * clicked.
 */
package com.bririza.miaomiaovr.newmsg.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.android.base.tools.DisplayUtils
import com.android.base.tools.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.model.NewsEntity

class NewsUserAdapter(
    val context: Context,
    val data: ArrayList<NewsEntity.UserListBean>
) : BaseQuickAdapter<NewsEntity.UserListBean, BaseViewHolder>(R.layout.item_news_user, data) {
    /**
     * Example: on a 1080px-wide screen at density 3, 100dp is 300px, so each item is (1080 − 300)
     * / 3 = 260px wide.
     */
    private var itemWidth: Int = ((ScreenUtils.getScreenWidth(context)
            - DisplayUtils.dp2px(context, 100f)) / 3).toInt()
    lateinit var newsListListener: NewsListAdapter.NewsListListener

    override fun convert(helper: BaseViewHolder, item: NewsEntity.UserListBean) {
        //item 设置宽度为屏幕的1/3
        val params =
            LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
        // The width is set on every bind, so recycled views also get it.
        helper.getView<View>(R.id.layoutItem).layoutParams = params

        val headView = helper.getView<ImageView>(R.id.iv_head)
        ImageLoadUtil.loadAvatar(context, item.avatarUrl, headView)
        helper.setText(com.bririza.miaomiaovr.R.id.tv_name, item.nickName)
        helper.setText(com.bririza.miaomiaovr.R.id.tv_fans, item.fansCnt.toString())
        if (item.relation == 1 || item.relation == 3) {
            helper.setText(com.bririza.miaomiaovr.R.id.btn_focus, "已关注")
        } else {
            helper.setText(com.bririza.miaomiaovr.R.id.btn_focus, "+ 关注")
        }

        helper.itemView.setOnClickListener {
            newsListListener.gotoPerson(item.userId)
        }

        helper.getView<TextView>(com.bririza.miaomiaovr.R.id.btn_focus).setOnClickListener {
            // The second argument is 0 when the user is followed and 1 otherwise. The button text
            // is not changed here and updates only when the item is bound again.
            newsListListener.focus(
                item.userId,
                if (item.relation == 1 || item.relation == 3) 0 else 1
            )
        }
    }
}
