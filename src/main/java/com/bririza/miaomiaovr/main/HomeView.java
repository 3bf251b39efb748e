package com.bririza.miaomiaovr.main;

import android.app.Activity;

import com.android.base.frame.mvp.LayoutIdProvider;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.List;

/**
 * The view main.presenter.HomeVideoPresenter feeds: one page of the home feed.
 */
public interface HomeView extends LayoutIdProvider {
    Activity getActivity();

    void showVideos(List<VideoInfo> videos);

    void appendVideos(List<VideoInfo> videos);

    void showEmpty();

    void hideLoading();
}
