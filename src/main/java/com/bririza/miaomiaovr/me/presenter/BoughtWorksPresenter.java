/*
 * Drives the purchased-works list screen and the actions taken from it: paged loading, fetching a
 * work's detail, buying, removing expired works and forwarding. Each method fires one OkGo request
 * whose callback reports back to the BoughtWorksFragment, and the callbacks that touch the view
 * first check that it is still attached. The paging state is page, which refresh can reset and a
 * successful non-empty load advances; it is the page number the next load requests. Buying also
 * broadcasts RefreshMyBuyVideoEvent on the RxBus so subscribers can reload their lists.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.fragment.BoughtWorksFragment;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.config.PagingState;

import java.util.List;

public class BoughtWorksPresenter extends BasePresenter<BoughtWorksFragment> {
    public int pageCount;
    private final int pageSize = 20;
    /**
     * 1-based page requested by the next load; advanced only after a page arrives with at least
     * one item, so an empty or failed page is asked for again on the next call.
     */
    private int page = 1;

    /**
     * reload=true restarts from page 1, so the first result replaces the list; false requests the
     * next page and appends. Must be called while the view is attached, because the request is
     * built from getView().getActivity().
     */
    public void refresh(boolean reload) {
        if (reload) {
            page = 1;
        }
        loadBoughtWorks();
    }

    private void loadBoughtWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.example/work/buyList")
                .params("type", 2)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                        // The response may arrive after the fragment has detached; returning here
                        // drops it without changing page.
                        if (getView() == null) {
                            return;
                        }
                        List<VideoInfo> videos = response.body().data;
                        // Example: page 1 returns 20 items, so setNewVideos runs and page becomes
                        // 2; page 2 then returns 0 items, so setNoMore runs and page stays 2. An
                        // empty first page shows the empty state instead.
                        if (videos.size() > 0) {
                            if (page == 1) {
                                getView().setNewVideos(videos);
                            } else {
                                getView().addVideos(videos);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                getView().showEmpty();
                            } else {
                                getView().setNoMore();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                        // JsonCallback handles the error first; the list then stops asking for
                        // more, while page is left as it was so a later refresh retries the same
                        // page.
                        super.onError(response);
                        if (getView() == null) {
                            return;
                        }
                        getView().setNoMore();
                    }
                });
    }

    /**
     * 获取作品详情
     *
     * @param videoInfo 列表中的作品
     * @param minute    大于 0 时直接展示详情
     */
    public void loadWorkDetail(VideoInfo videoInfo, String type, String value,
                               String minute) {
        // Captured before the request so the success handler can pass the id on to
        // showDetailForWork.
        final int workId = videoInfo.simpleWork.workId;
        OkGo.<LzyResponse<VideoInfo>>get("https://app.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        VideoInfo video = response.body().data;
                        // The fetched detail takes over the list item's simpleWork and modelInfo,
                        // replacing whatever the detail response held in those two fields.
                        video.simpleWork = videoInfo.simpleWork;
                        video.modelInfo = videoInfo.modelInfo;
                        // minute must be empty or a decimal integer, since Integer.parseInt throws
                        // on anything else; e.g. "5" opens showDetail, while "0", "-1" or an empty
                        // value open showDetailForWork with the id.
                        if (!TextUtils.isEmpty(minute) && Integer.parseInt(minute) > 0) // 有时间
                        {
                            getView().showDetail(video);
                        } else {
                            getView().showDetailForWork(workId, video);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 购买作品
     *
     * @param workId 作品id
     */
    public void buyWork(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://app.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // Sent only when the view is still attached; any RefreshMyBuyVideoEvent
                        // subscriber can then reload its bought list before the view gets the
                        // returned work.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getView().onWorkBought(response.body().data);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 移除过期的作品
     *
     * @param workId 作品id
     */
    public void removeExpiredWork(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://app.example/work/removeExpireWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        getView().onExpiredWorkRemoved();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 转发作品
     */
    public void transferWork() {
        // All three parameters come from the static PagingState, so they are read at the moment
        // this is called, not when the response arrives.
        OkGo.<LzyResponse<VideoInfo>>post("https://app.example/social/transWork")
                .params("channel", PagingState.getPageNum())
                .params("workId", PagingState.getPageSize())
                .params("isForWatch", PagingState.isHasMore() ? 1 : 0)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        getView().onWorkTransferred();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo runs onFinish after success and after failure alike, so PagingState
                        // is reset whichever way the request ends.
                        PagingState.reset();
                    }
                });
    }
}
