/*
 * Pages through one model's works for a grid fragment, and opens, buys or deletes single works.
 * Loaded pages are appended to works, which the view renders, while page holds the next page to
 * request. modelUserId must be set before refresh. Each request reaches the activity through
 * getView(), so the view must be attached when the call is made.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.fragment.BuyVideoGridFragment;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.video.entity.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class WorkListPresenter extends BasePresenter<BuyVideoGridFragment> {
    /**
     * Number of works asked for per page.
     */
    private final int pageSize = 20;
    /**
     * The next page to request, counting from 1.
     */
    public int page = 1;
    /**
     * Shared with the view. Each page is appended, and only refresh(true) clears it.
     */
    public List<VideoItem> works = new ArrayList<>();
    public int modelUserId;

    /**
     * true starts again from page 1 with an empty list, and false fetches the next page.
     */
    public void refresh(boolean isInit) {
        if (isInit) {
            page = 1;
            works.clear();
        }

        loadWorks();
    }

    private void loadWorks() {
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.app.example/work/modelWorkList")
                .params("type", 0)
                .params("modelUserId", modelUserId)
                .params("page", page)
                .params("pageSize", pageSize).
                execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()){
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }

                        List<VideoInfo> videoInfoList = response.body().data;
                        // A null data list is ignored entirely: there is no notify and the page is
                        // not advanced.
                        if(null != videoInfoList) {
                            for (VideoInfo videoInfo : videoInfoList) {
                                // Each work is wrapped as item type 1, the normal work tile.
                                works.add(new VideoItem(1, videoInfo));
                            }
                            getView().notifyWorksChanged(0);
                            // page moves on only after a page that is not empty. For example, page
                            // 1 returning 20 sets page to 2, and if page 2 returns none then
                            // onNoMoreWorks is called and page stays at 2.
                            if (videoInfoList.size() > 0) {
                                page++;

                            } else {
                                getView().onNoMoreWorks();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                        super.onError(response);

                    }
                });
    }

    public void openWork(final int workId,String authorName,String coverImg){
        OkGo.<LzyResponse<VideoInfo>>get("https://api.app.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }

                        VideoInfo videoInfo = response.body().data;
                        // The flags are checked in order: playable, then buyable, then shareable,
                        // then unavailable.
                        if(videoInfo.canPlay == 1){
                            getView().playWork(videoInfo);
                        }else if(videoInfo.canBuy == 1){
                            getView().onWorkLocked(workId,videoInfo,authorName,true);
                        }else if(videoInfo.canShare == 1){
                            // When the work is shareable, simpleWork is rebuilt from the caller's
                            // coverImg before the view receives it.
                            videoInfo.simpleWork = new VideoInfo.SimpleWorkBean(coverImg);
                            getView().onWorkLocked(workId,videoInfo,authorName,false);
                        }else{
                            getView().onWorkUnavailable(workId,videoInfo);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    public void buyWork(final int workId){
        OkGo.<LzyResponse<VideoInfo>>post("https://api.app.example/order/buyWork")
                .params("workId",workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(),"购买失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }

                        // Broadcasts a refresh of the bought-videos list before playing the
                        // returned work.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getView().playWork(response.body().data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The id is sent as the "workId" param. works is not changed here, so removing the entry is
     * left to onWorkDeleted.
     */
    public void deleteWork(final int videoId){
        OkGo.<LzyResponse<VideoInfo>>post("https://api.app.example/work/deleteWork")
                .params("workId",videoId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }

                        getView().onWorkDeleted();
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

}
