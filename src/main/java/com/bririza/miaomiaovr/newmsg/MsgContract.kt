/*
 * The followed users' feed screen implements the nested IDynamicList. getCurrentActivity is
 * declared nullable, so a caller must check for null before it uses the activity it gets back.
 */
package com.bririza.miaomiaovr.newmsg

import androidx.fragment.app.FragmentActivity
import com.bririza.miaomiaovr.model.NewsEntity
import com.bririza.miaomiaovr.model.VideoInfo

/**
 * What DynamicPresenter tells the followed users' feed.
 */
interface MsgContract {
    interface IDynamicList {
        fun getCurrentActivity(): FragmentActivity?
        fun setData(data: List<NewsEntity>)
        fun addData(data: List<NewsEntity>)
        fun showEmptyView()
        fun onFinishRequest()
        fun noMoreData()
        fun updateFocus(userId: Int, relation: Int)
        fun showVideo(video: VideoInfo)
        fun toPlayVideo(po: VideoInfo)
        fun refreshMyBuyVideo()
    }
}
