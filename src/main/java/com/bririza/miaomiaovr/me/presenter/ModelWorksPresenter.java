/*
 * Loads one model's works page by page, keeping every page received in the public works list
 * rather than handing lists to the view. The view is only told to redraw via refreshVideoData and
 * reads works itself. refresh(true) clears works and restarts at page 1 before requesting;
 * modelUserId must be set first, while the work type is fixed at 1.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.fragment.MineVrVideoFragment;
import com.bririza.miaomiaovr.model.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class ModelWorksPresenter extends BasePresenter<MineVrVideoFragment> {
    private final int pageSize = 20;

    /**
     * Holds every loaded work across pages; the view reads it when refreshVideoData is called.
     */
    public List<VideoInfo> works = new ArrayList<>();

    public int modelUserId;
    private int page = 1;

    public void refresh(boolean reload) {
        if (reload) {
            page = 1;
            // Cleared before the request is sent, so works stays empty until the first page
            // arrives.
            works.clear();
        }
        loadWorks();
    }

    private void loadWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.example/work/modelWorkList")
                .params("type", 1)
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
                        if (list != null) {
                            works.addAll(list);
                            // The redraw happens even for an empty page, while a null list skips
                            // both the redraw and the paging update. E.g. page 2 returns 0 items:
                            // redraw, then setNoMore, and page stays 2.
                            getView().refreshVideoData();
                            if (list.size() > 0) {
                                page++;
                            } else {
                                getView().setNoMore();
                            }
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);
                    }
                });
    }
}
