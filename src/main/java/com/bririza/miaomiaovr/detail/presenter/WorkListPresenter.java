/*
 * Loads a model's paged work list and a single work's detail, then sends the user to play, unlock,
 * buy or share based on flags from the server. page is the next page to request: it starts at 1,
 * advances after each non-empty reply, and goes back to 1 only through refresh(true), which makes
 * the next reply replace the list instead of appending to it. The detail, transfer and purchase
 * requests use DialogCallback, whose onSuccess runs through super before the view check.
 * transferWork reads its parameters from the shared PagingState.
 */
package com.bririza.miaomiaovr.detail.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.PagingState;
import com.bririza.miaomiaovr.detail.fragment.DetailVideoView;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;

import java.util.List;

public class WorkListPresenter extends BasePresenter<DetailVideoView> {


    public int modelUserId;

    private final int pageSize = 20;
    private int page = 1;

    /**
     * With reset false the request is for the current page. After a successful load that is
     * already the following page, so this call works as load-more.
     */
    public void refresh(boolean reset) {
        if (reset) {
            page = 1;
        }
        loadWorkPage();
    }

    private void loadWorkPage() {
        GetRequest<LzyResponse<List<VideoInfo>>> get = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.appserver.example/work/modelWorkList")
                .params("type", 1)
                .params("modelUserId", modelUserId)
                .params("page", page)
                .params("pageSize", pageSize);

        // Captured so a reply can be matched to the page it asked for. If refresh(true) sets page
        // back to 1 while a page 3 request is pending, the page 3 reply finds 3 != 1 and is
        // dropped. A second reply for the same page is also dropped, because the first one already
        // advanced page.
        final int requestedPage = page;
        get.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getView() == null || requestedPage != page) {
                    return;
                }
                List<VideoInfo> data = response.body().data;
                // A null or empty list reports the end and leaves page unchanged, so a later
                // refresh(false) asks for the same page again.
                if (data != null && data.size() > 0) {
                    if (page == 1) {
                        getView().replaceWorks(data);
                    } else {
                        getView().appendWorks(data);
                    }
                    page++;
                } else {
                    getView().showNoMoreWorks();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }
        });
    }

    public void loadDetail(int workId) {
        GetRequest<LzyResponse<VideoInfo>> get = OkGo.<LzyResponse<VideoInfo>>get("https://api.appserver.example/work/detail")
                .params("workId", workId);

        get.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                VideoInfo data = response.body().data;
                // The flags are checked in this fixed order and the first one equal to 1 wins. A
                // work with canPlay 0, canUseScore 1 and canBuy 1 shows the score unlock, not the
                // buy dialog.
                if (data.canPlay == 1) {
                    getView().playVideo(data);
                } else if (data.canUseScore == 1) {
                    getView().showScoreUnlock(data);
                } else if (data.canBuy == 1) {
                    getView().showBuyDialog(workId, data);
                } else if (data.canShare == 1) {
                    getView().showShareDialog(workId);
                } else {
                    getView().showUnavailable(data);
                }
            }

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * onFinish runs after both success and failure, so PagingState is always reset once the
     * request ends.
     */
    public void transferWork() {
        PostRequest<LzyResponse<VideoInfo>> post = OkGo.<LzyResponse<VideoInfo>>post("https://api.appserver.example/social/transWork")
                .params("channel", PagingState.getPageNum())
                .params("workId", PagingState.getPageSize())
                .params("isForWatch", PagingState.isHasMore() ? 1 : 0);

        post.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                getView().onTransferDone();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                PagingState.reset();
            }

        });
    }

    public void buyWork(int workId) {
        PostRequest<LzyResponse<VideoInfo>> post = OkGo.<LzyResponse<VideoInfo>>post("https://api.appserver.example/order/buyWork")
                .params("workId", workId);

        post.execute(new DialogCallback<LzyResponse<VideoInfo>>(getView().getActivity(),
                "购买失败" ) {
            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                // The bought work is played straight from the reply body, with no second detail
                // request.
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());

                getView().playVideo(response.body().data);
            }

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }
        });
    }
}
