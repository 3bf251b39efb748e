/*
 * Binds each recharge option into a list row, with an image picked by row position, the label, a
 * yuan price and a bonus-points note that shows only while the option is unchecked.
 */
package com.bririza.miaomiaovr.packet.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bririza.miaomiaovr.R
import com.bririza.miaomiaovr.view.ball.model.BallInfo as ChargeBallInfo

class RechargeCenterAdapter (layoutResId:Int) : BaseQuickAdapter<ChargeBallInfo, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ChargeBallInfo) {
        // Only positions 0 to 5 set an image; any later row sets none, so it keeps whatever image
        // the view already held.
        when (helper.adapterPosition){
            0-> helper.setImageResource(R.id.ivImg, R.mipmap.one)
            1-> helper.setImageResource(R.id.ivImg, R.mipmap.two)
            2-> helper.setImageResource(R.id.ivImg, R.mipmap.three)
            3-> helper.setImageResource(R.id.ivImg, R.mipmap.four)
            4-> helper.setImageResource(R.id.ivImg, R.mipmap.five)
            5-> helper.setImageResource(R.id.ivImg, R.mipmap.six)
        }
        helper.setText(R.id.tvVipName,item.label)
        // The description is shown as the whole-yuan price, so "30" displays as "￥30.00".
        helper.setText(R.id.tvMoney,"￥"+item.description+".00")
        // A checked option hides the bonus note.
        if(item.checked){
            helper.setVisible(R.id.preview,false)
        }else{
            helper.setVisible(R.id.preview,true)
        }
        //第一个建议充值按钮显示首冲赠一下
        if(helper.adapterPosition==0){
            helper.setText(R.id.preview,"首充赠"+item.amountText+"积分")
        }else{
            helper.setText(R.id.preview,"赠"+item.amountText+"积分")
        }


    }
}
