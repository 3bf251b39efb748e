/*
 * Binds each draft VideoInfo to a row that shows its cover (loaded from a local file path), its
 * title and its date formatted as year-month-day. A mode value set through setMode controls the
 * choose icon for every row: it is hidden in normal mode, and otherwise shows a checked or
 * unchecked image taken from the item's isCheck flag.
 */
package com.bririza.miaomiaovr.publish.adapter

import android.widget.ImageView
import com.android.base.tools.DateTimeUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.model.VideoInfo
import java.io.File

class LocalDraftBoxAdapter : BaseQuickAdapter<VideoInfo, BaseViewHolder>(R.layout.item_edit_video) {
    private val VISIBLE = 0 //正常模式
    private val ISCHOOSE = 0  //选择模式

    private var isShow = 0 //指定当前的模式
    private var isSelect = 0


    /**
     * Any value other than VISIBLE (0) shows the choose icon, and notifyDataSetChanged rebinds
     * every row so the new mode applies at once.
     */
    fun setMode(isShow: Int) {
        this.isShow = isShow
        notifyDataSetChanged()
    }

    /**
     * 删除掉所有传进来的数据项
     *
     * @param deleteItem 删除掉的选中的数据项
     */
    fun remove(deleteItem: VideoInfo) {
        // The list size is read once at the start, so this loops up to that starting size; each
        // pass that still finds the item removes one occurrence and animates only that position.
        for (i in 0 until data?.size!!) {
            if (data?.contains(deleteItem)!!) {
                val index: Int = data?.indexOf(deleteItem)!!
                data?.remove(deleteItem)
                //局部更新
                notifyItemRemoved(index)
            }
        }
    }

    override fun convert(helper: BaseViewHolder, item: VideoInfo) {
        val options: RequestOptions = RequestOptions().centerCrop().dontAnimate()
        Glide.with(mContext).load(File(item.simpleWork.coverImg)).apply(options).into(helper.getView<ImageView>(R.id.rivImg))
        helper.setText(R.id.tvTitle, item.simpleWork.title)
        // 写入格式化后的日期
        helper.setText(R.id.tvTime, DateTimeUtil.formatDate((item.simpleWork.mData), "yyyy-MM-dd"))
        if (isShow == VISIBLE) {
            helper.setGone(R.id.ivChoose, false)
        } else {
            helper.setVisible(R.id.ivChoose, true)
            // For example, isCheck true gives 1, which differs from ISCHOOSE (0) and selects
            // check_box_p; false gives 0 and selects check_box_n.
            isSelect = if (item.simpleWork.isCheck) 1 else 0
            if (isSelect != ISCHOOSE) {
                helper.setImageResource(R.id.ivChoose, R.mipmap.check_box_p)
            } else {
                helper.setImageResource(R.id.ivChoose, R.mipmap.check_box_n)
            }
        }
    }


}
