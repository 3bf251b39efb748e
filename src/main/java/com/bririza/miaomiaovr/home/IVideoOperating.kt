/*
 * View contract for the home video list. setData fills the list and addData appends more items.
 * Like and follow clicks pass on the VideoInfo concerned. Other calls switch to the empty or
 * filter layout, and onFinishRequest signals that a request has ended.
 */
package com.bririza.miaomiaovr.home

import androidx.fragment.app.FragmentActivity

import com.android.base.frame.presenter.IView
import com.bririza.miaomiaovr.model.VideoInfo

interface IVideoOperating : IView {
    /**
     * 填充视频数据
     */
    fun setData(data: List<VideoInfo>)

    /**
     * 添加数据
     */
    fun addData(data: List<VideoInfo>)

    /**
     * 获取当前Activity
     */
    fun getCurrentActivity(): FragmentActivity?

    /**
     * 喜欢操作点击事件
     */
    fun setLikeClick(videoInfo: VideoInfo)

    /**
     * 关注操作点击事件
     */
    fun setFocusClick(videoInfo: VideoInfo)

    /**
     * 空白时显示的“定位”布局
     */
    fun showEmptyView()

    /**
     * 显示筛选布局
     */
    fun showFiltrateView()

    /**
     * 请求完成
     */
    fun onFinishRequest()

}
