/*
 * Backs a grid of one user's videos with three independent tabs: public (currentType 0), secret
 * (1) and bought (2). Each tab has its own page counter, generation counter and item list. load
 * picks the tab from currentType, the matching loader appends server rows to that tab's list, and
 * then the fragment is told to redraw. Generation counters make callbacks drop responses that were
 * requested before the latest refresh. The other methods fetch a work's detail to decide between
 * playing it and showing a pay, share or charge dialog, buy a work, and delete a work.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.video.fragment.NewVideoGridFragment;
import com.bririza.miaomiaovr.video.model.NewVideoMultiItem;

import java.util.ArrayList;
import java.util.List;

public class NewPVideoGrid extends XPresenter<NewVideoGridFragment> {
    /**
     * Sent as modelUserId for the public and secret lists; the bought list request does not send
     * it.
     */
    public int userId;
    /**
     * Chooses the tab in load and is also sent as the "type" parameter, so the bought list request
     * goes out with type 2.
     */
    public int currentType;

    private final int PageSize = 50;
    private int pagePublic = 1;
    private int pageBuy = 1;
    private int pageSecret = 1;

    /**
     * Generation counters, one per tab. A refresh increments the counter, and each request
     * captures the value at send time. For example, request A captures genPublic 0; a refresh then
     * makes it 1 and clears the list, so when A returns with 0 != 1 its rows are discarded.
     */
    private int genPublic = 0;
    private int genBuy = 0;
    private int genSecret = 0;

    /**
     * Filled only by the loader callbacks and cleared on refresh; the fragment is told to redraw
     * after each append.
     */
    public List<NewVideoMultiItem> videoPublicList = new ArrayList<>();
    public List<NewVideoMultiItem> videoBuyList = new ArrayList<>();
    public List<NewVideoMultiItem> videoSecretList = new ArrayList<>();

    /**
     * A refresh resets the tab's page to 1, invalidates requests already in flight and empties its
     * list before loading; otherwise the next page is appended. A currentType other than 0, 1 or 2
     * does nothing.
     */
    public void load(boolean isRefresh) {
        if (currentType == 0) {
            if (isRefresh) {
                pagePublic = 1;
                genPublic++;
                videoPublicList.clear();
            }
            loadPublicVideoList();
        } else if (currentType == 2) {
            if (isRefresh) {
                pageBuy = 1;
                genBuy++;
                videoBuyList.clear();
            }
            loadBuyVideoList();
        } else if (currentType == 1) {
            if (isRefresh) {
                pageSecret = 1;
                genSecret++;
                videoSecretList.clear();
            }
            loadSecretVideoList();
        }
    }

    private void loadPublicVideoList() {
        final int gen = genPublic;
        GetRequest publicRequest = (GetRequest)((GetRequest)((GetRequest)((GetRequest)OkGo.get("https://api.vrvideo.example/work/modelWorkList")
                .params("type", currentType))
                .params("modelUserId", userId))
                .params("page", pagePublic))
                .params("pageSize", PageSize);

        publicRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null || gen != genPublic) {
                    return;
                }

                List<VideoInfo> video = response.body().data;
                // Null data leaves the list and page alone. An empty list still triggers a redraw
                // but leaves the page unchanged, so the next load asks for the same page again.
                if (video != null) {
                    for (VideoInfo videoInfo : video) {
                        // Every row is wrapped with item type 1.
                        videoPublicList.add(new NewVideoMultiItem(1, videoInfo));
                    }
                    getV().refreshVideoData(0);

                    if (video.size() > 0) {
                        pagePublic++;
                    }
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }
        });
    }

    private void loadBuyVideoList() {
        final int gen = genBuy;
        // The bought list is not filtered by modelUserId; only the type, page and page size are
        // sent.
        GetRequest buyRequest = (GetRequest)((GetRequest)((GetRequest)OkGo.get("https://api.vrvideo.example/work/buyList")
                .params("type", currentType))
                .params("page", pageBuy))
                .params("pageSize", PageSize);

        buyRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null || gen != genBuy) {
                    return;
                }

                List<VideoInfo> video = response.body().data;
                if (video != null) {
                    for (VideoInfo videoInfo : video) {
                        videoBuyList.add(new NewVideoMultiItem(1, videoInfo));
                    }
                    getV().refreshVideoData(0);

                    if (video.size() > 0) {
                        pageBuy++;
                    }
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }
        });
    }

    private void loadSecretVideoList() {
        final int gen = genSecret;
        GetRequest secretRequest = (GetRequest)((GetRequest)((GetRequest)((GetRequest)OkGo.get("https://api.vrvideo.example/work/modelWorkList")
                .params("type", currentType))
                .params("modelUserId", userId))
                .params("page", pageSecret))
                .params("pageSize", PageSize);

        secretRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null || gen != genSecret) {
                    return;
                }

                List<VideoInfo> video = response.body().data;
                // Unlike the other two loaders, an empty page skips the redraw here, so the size
                // check further down always passes.
                if (video != null && video.size() != 0) {
                    for (VideoInfo videoInfo : video) {
                        videoSecretList.add(new NewVideoMultiItem(1, videoInfo));
                    }
                    getV().refreshVideoData(0);

                    if (video.size() > 0) {
                        pageSecret++;
                    }
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<VideoInfo>>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Decides the next step in priority order: playable, then buyable (pay dialog with true), then
     * shareable (pay dialog with false), otherwise the charge dialog.
     */
    public void getVideoDetail(final int workId, final String workTitle, final String videoCoverUrl) {
        GetRequest workDetailRequest = OkGo.get("https://api.vrvideo.example/work/detail");
        workDetailRequest.params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) {
                            return;
                        }

                        VideoInfo data = response.body().data;

                        if (data.canPlay == 1) {
                            getV().toPlayVideo(data);

                        } else if (data.canBuy == 1) {
                            getV().showPayTipDialog(workId, data, workTitle, true);

                        } else if (data.canShare == 1) {
                            // In the share case the returned simpleWork is replaced by one built
                            // from the caller's cover URL before the dialog opens.
                            data.simpleWork = new VideoInfo.SimpleWorkBean(videoCoverUrl);
                            getV().showPayTipDialog(workId, data, workTitle, false);

                        } else {
                            getV().showChargeDialog(workId, data);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Buys the work; on success it broadcasts a refresh for bought-video lists and then plays the
     * VideoInfo the server returned.
     */
    public void toPayCoin(int id) {
        PostRequest request = OkGo.post("https://api.vrvideo.example/order/buyWork");
        request.params("workId", id)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) {
                            return;
                        }

                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getV().toPlayVideo(response.body().data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    //删除作品
    public void deleteWork(int workId) {
        // On success the fragment reloads its data through refreshDataList; no local list is
        // edited here.
        PostRequest request = OkGo.post("https://api.vrvideo.example/work/deleteWork");
        request.params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) {
                            return;
                        }
                        getV().refreshDataList();
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
