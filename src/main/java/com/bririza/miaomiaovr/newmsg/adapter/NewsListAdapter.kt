/*
 * Shows an activity feed where each row has a user's avatar, name, action text, time and a
 * horizontal nested list of liked works or followed users. onCreateViewHolder sets up the nested
 * RecyclerView once per holder, and convert swaps in a fresh nested adapter for every bound item.
 * newsListListener must be assigned before the first bind, because convert hands it to the nested
 * adapters and uses it for avatar taps.
 */
package com.bririza.miaomiaovr.newmsg.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.svideo.editor.effects.control.SpaceItemDecoration
import com.android.base.tools.DisplayUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.image.ImageLoadUtil
import com.bririza.miaomiaovr.image.TimeFormatUtil
import com.bririza.miaomiaovr.model.NewsEntity

class NewsListAdapter(val context: Context) : BaseQuickAdapter<NewsEntity, BaseViewHolder>(R.layout.item_news_list, ArrayList<NewsEntity>()) {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException, so the host
     * must set it before data is shown.
     */
    lateinit var  newsListListener: NewsListListener

    @SuppressLint("SetTextI18n")
    protected override fun convert(helper: BaseViewHolder, item: NewsEntity) {
        val ivAvatar = helper.getView<ImageView>(R.id.iv_avatar)
        val typeTv = helper.getView<TextView>(R.id.tv_title)
        val txt = helper.getView<TextView>(R.id.tv_action)

        val simpleUser = item.simpleUser
        ImageLoadUtil.loadAvatar(context, simpleUser.avatarUrl, ivAvatar)

        var rv=helper.getView<RecyclerView>(R.id.rv_content)

        typeTv.text = item.simpleUser.nickName

        // Type 1 lists liked works with their count, and type 2 lists followed users. Other values
        // clear both the text and the nested adapter.
        if (item.type == 1) {
            txt.text="赞了"+item.workList.size+"个作品"
            // A new nested adapter is built per bind from this item's works and gets the same
            // listener, so taps on works reach the host.
            var adapter=WorkListAdapter(context,item.workList as ArrayList<NewsEntity.WorkListBean>)
            adapter.setNewsListListener(newsListListener)
            rv.adapter=adapter
        }else if(item.type == 2){
            txt.text="关注了"
            val followAdapter=NewsUserAdapter(context,item.userList as ArrayList<NewsEntity.UserListBean>)
            followAdapter.newsListListener = newsListListener
            rv.adapter=followAdapter
        }else{
            txt.text=""
            rv.adapter=null
        }

        // Concatenating with an empty string turns createDate into text whatever its declared
        // type.
        helper.setText(R.id.tv_time, TimeFormatUtil.formatTimeAgo("" + item.createDate))

        //进入个人主页
        ivAvatar.setOnClickListener {
            newsListListener.gotoPerson(item.simpleUser.userId)
        }
    }

    /**
     * Layout manager and spacing are added only when a holder is created; adding the decoration in
     * convert would stack another one on each rebind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val holder = super.onCreateViewHolder(parent, viewType)
        val rv = holder.getView<RecyclerView>(R.id.rv_content)
        val manager=LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        rv.layoutManager = manager
        // Five dp of spacing is converted to pixels for the current screen density.
        rv.addItemDecoration(SpaceItemDecoration(DisplayUtils.dpToPx(mContext, 5f)))
        return holder
    }

    /**
     * Implemented by the host; the nested adapters report follow changes, profile opens and work
     * playback through it.
     */
    interface NewsListListener {
        fun focus(id: Int, status: Int)
        fun gotoPerson(id: Int)
        fun gotoPlay(entity: NewsEntity.WorkListBean)
    }
}
