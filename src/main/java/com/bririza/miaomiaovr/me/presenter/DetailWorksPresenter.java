/*
 * Loads a model's works page by page into a VideoGridFragment and lets the user buy one of them.
 * Callers set workType and modelUserId before calling refresh; both are sent with every list
 * request along with page, which refresh can reset to 1 and each non-empty result advances. A
 * successful purchase broadcasts RefreshMyBuyVideoEvent and hands the bought work to the view for
 * playback.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.detail.fragment.VideoGridFragment;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页：分页加载模特作品
 */
public class DetailWorksPresenter extends BasePresenter<VideoGridFragment> {
    private final int pageSize = 20;
    public int workType;
    public int modelUserId;
    /**
     * Public and mutable from outside; whatever value it holds is the page the next load requests,
     * and 1 makes the result replace the grid instead of appending.
     */
    public int page = 1;

    public void refresh(boolean reload) {
        if (reload) {
            page = 1;
        }
        loadWorks();
    }

    private void loadWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.example/work/modelWorkList")
                .params("type", workType)
                .params("modelUserId", modelUserId)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<VideoInfo> list = response.body().data;
                        // A null or empty list ends paging; on page 1 the grid is first replaced
                        // with an empty list so items from an earlier load do not remain. E.g.
                        // page 3 empty: only setNoMore runs and page stays 3.
                        if (list != null && list.size() > 0) {
                            if (page == 1) {
                                getView().refreshVideoData(list);
                            } else {
                                getView().addVideoData(list);
                            }
                            page++;
                        } else {
                            if (page == 1) {
                                getView().refreshVideoData(new ArrayList<VideoInfo>());
                            }
                            getView().setNoMore();
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                        // Failures leave page unchanged and never call setNoMore, so the next
                        // refresh requests the same page again.
                        super.onError(response);
                    }
                });
    }

    /**
     * 购买作品
     *
     * @param workId 作品id
     */
    public void buyWork(final int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://app.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(), "购买失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        // The work returned by the purchase response, not the list item, is what
                        // gets played.
                        getView().toPlayVideo(response.body().data);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
