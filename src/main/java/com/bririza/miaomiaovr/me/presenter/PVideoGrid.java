/*
 * Presenter for VideoGridFragment that pages through three video lists (public, secret and
 * bought), selected by currentType, and decides what happens when a video is opened. Each list has
 * its own page counter, generation counter and accumulated items. load(true) resets the page,
 * bumps the generation and clears the list. A reply whose captured generation no longer matches is
 * dropped, so a late page from before a refresh cannot land in the new list. getVideoDetail routes
 * a video to playback, a pay dialog or a charge dialog. toPayCoin buys a video, broadcasts a
 * RefreshMyBuyVideoEvent and plays it.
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
import com.bririza.miaomiaovr.video.fragment.VideoGridFragment;

import java.util.ArrayList;
import java.util.List;

public class PVideoGrid extends XPresenter<VideoGridFragment> {
    /**
     * Number of items requested per page for all three lists.
     */
    private final int PageSize = 50;
    /**
     * Picks the list that load works on: 0 public, 1 secret, 2 bought. Other values make load do
     * nothing. It is also sent as the type parameter.
     */
    public int currentType;
    /**
     * Sent as modelUserId for the public and secret lists; the bought list does not use it.
     */
    public int userId;

    /**
     * Next page to request for each list, starting at 1.
     */
    private int pagePublic = 1;
    private int pageBuy = 1;
    private int pageSecret = 1;

    /**
     * Incremented on each refresh of the matching list; callbacks compare against it to discard
     * stale pages.
     */
    private int genPublic = 0;
    private int genBuy = 0;
    private int genSecret = 0;

    /**
     * Pages collected so far for each list, which the fragment reads after refreshVideoData.
     */
    public List<VideoInfo> videoPublicList = new ArrayList<>();
    public List<VideoInfo> videoBuyList = new ArrayList<>();
    public List<VideoInfo> videoSecretList = new ArrayList<>();

    /**
     * With refresh false, appends the next page of the current list. With refresh true, restarts
     * that list from page 1 with a new generation and an emptied list before requesting.
     */
    public void load(boolean refresh) {
        if (currentType == 0) {
            if (refresh) {
                pagePublic = 1;
                genPublic++;
                videoPublicList.clear();
            }
            loadPublicVideoList();
        } else if (currentType == 2) {
            if (refresh) {
                pageBuy = 1;
                genBuy++;
                videoBuyList.clear();
            }
            loadBuyVideoList();
        } else if (currentType == 1) {
            if (refresh) {
                pageSecret = 1;
                genSecret++;
                videoSecretList.clear();
            }
            loadSecretVideoList();
        }
    }

    private void loadPublicVideoList() {
        // Captured before sending so the callback can tell if a refresh happened in between. For
        // example, a request sent at gen 1, then a refresh to gen 2: the gen-1 reply is ignored.
        final int gen = genPublic;
        GetRequest request = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.sample-app.example/work/modelWorkList")
                .params("type", currentType)
                .params("modelUserId", userId)
                .params("page", pagePublic)
                .params("pageSize", PageSize);
        request.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null || gen != genPublic) {
                    return;
                }
                List<VideoInfo> list = response.body().data;
                // A null payload changes nothing. An empty list still redraws but leaves
                // pagePublic unchanged, so the next load asks for the same page. For example, page
                // 1 returns 50 items and pagePublic becomes 2; if page 2 returns none, it stays 2.
                if (list != null) {
                    videoPublicList.addAll(list);
                    getV().refreshVideoData();
                    if (list.size() > 0) {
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

    /**
     * Fetches bought videos from buyList; unlike the other two lists, it sends no modelUserId.
     */
    private void loadBuyVideoList() {
        final int gen = genBuy;
        GetRequest request = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.sample-app.example/work/buyList")
                .params("type", currentType)
                .params("page", pageBuy)
                .params("pageSize", PageSize);
        request.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                // Same stale-reply check as the public list, against genBuy.
                if (getV() == null || gen != genBuy) {
                    return;
                }
                List<VideoInfo> list = response.body().data;
                if (list != null) {
                    videoBuyList.addAll(list);
                    getV().refreshVideoData();
                    if (list.size() > 0) {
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

    /**
     * Shares the public list's endpoint; only the type parameter, 1 when called from load, tells
     * the two apart.
     */
    private void loadSecretVideoList() {
        final int gen = genSecret;
        GetRequest request = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.sample-app.example/work/modelWorkList")
                .params("type", currentType)
                .params("modelUserId", userId)
                .params("page", pageSecret)
                .params("pageSize", PageSize);
        request.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null || gen != genSecret) {
                    return;
                }
                List<VideoInfo> list = response.body().data;
                if (list != null) {
                    videoSecretList.addAll(list);
                    getV().refreshVideoData();
                    if (list.size() > 0) {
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
     * Fetches a video's detail and picks the next screen from its flags. The flags are checked in
     * order, so canPlay beats canBuy and canBuy beats canShare. workTitle and videoCoverUrl come
     * from the caller for use in the dialogs.
     */
    public void getVideoDetail(final int workId, final String workTitle, final String videoCoverUrl) {
        GetRequest<LzyResponse<VideoInfo>> request = OkGo.<LzyResponse<VideoInfo>>get("https://api.sample-app.example/work/detail")
                .params("workId", workId);
        request.execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                if (getV() == null) {
                    return;
                }
                VideoInfo info = response.body().data;
                if (info.canPlay == 1) {
                    getV().toPlayVideo(info);
                } else if (info.canBuy == 1) {
                    getV().showPayTipDialog(workId, info, workTitle, true);
                } else if (info.canShare == 1) {
                    // The share case attaches a SimpleWorkBean built from the caller's cover URL,
                    // then shows the pay dialog with false instead of true.
                    info.simpleWork = new VideoInfo.SimpleWorkBean(videoCoverUrl);
                    getV().showPayTipDialog(workId, info, workTitle, false);
                } else {
                    // Reached when none of the three flags equals 1.
                    getV().showChargeDialog(workId, info);
                }
            }

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Buys the work by posting its id, then plays the video detail returned in the reply.
     */
    public void toPayCoin(int workId) {
        PostRequest request = OkGo.<LzyResponse<VideoInfo>>post("https://api.sample-app.example/order/buyWork")
                .params("workId", workId);
        request.execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {
            @Override
            public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                if (getV() == null) {
                    return;
                }
                // Posted before playback so listeners for RefreshMyBuyVideoEvent can reload the
                // bought list.
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                getV().toPlayVideo(response.body().data);
            }

            @Override
            public void onError(Response<LzyResponse<VideoInfo>> response) {
                super.onError(response);
            }
        });
    }
}
