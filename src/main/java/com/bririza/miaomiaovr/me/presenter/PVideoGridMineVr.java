/*
 * Pages through the same three lists as the other grid presenters, for a VR video fragment. load
 * uses currentType to pick the public, secret or buy list and resets that list on pull-to-refresh,
 * and the matching loader appends the next page to a public list and redraws the view. Each loader
 * here checks the generation before it reads the reply body. getVideoDetail plays the fetched work
 * without reading its flags, and toPayCoin buys a work and then plays it.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.video.fragment.MineVrVideoFragment;

import java.util.ArrayList;
import java.util.List;

public class PVideoGridMineVr extends XPresenter<MineVrVideoFragment> {
    /**
     * 0 is public, 1 secret, 2 buy; any other value makes load do nothing. It is also sent to the
     * server as "type".
     */
    public int currentType;
    public int userId;
    /**
     * Page size for every list request.
     */
    private final int PageSize = 50;

    /**
     * Next page for each list, starting at 1.
     */
    private int pagePublic = 1;
    private int pageBuy = 1;
    private int pageSecret = 1;

    /**
     * Generation for each list, incremented on refresh; a reply whose captured generation no
     * longer matches is thrown away.
     */
    private int genPublic = 0;
    private int genBuy = 0;
    private int genSecret = 0;

    public List<VideoInfo> videoPublicList = new ArrayList<>();
    public List<VideoInfo> videoBuyList = new ArrayList<>();
    public List<VideoInfo> videoSecretList = new ArrayList<>();

    /**
     * A plain load continues from the stored page. A refresh first sets the page to 1, bumps the
     * generation and empties the list. Example: secret page at 4, then a refresh gives page 1,
     * genSecret 0 to 1, an empty list, and a request for page 1.
     */
    public void load(boolean isPullToRefresh) {
        if (currentType == 0) {
            if (isPullToRefresh) {
                pagePublic = 1;
                genPublic++;
                videoPublicList.clear();
            }
            loadPublicVideoList();
        } else if (currentType == 2) {
            if (isPullToRefresh) {
                pageBuy = 1;
                genBuy++;
                videoBuyList.clear();
            }
            loadBuyVideoList();
        } else if (currentType == 1) {
            if (isPullToRefresh) {
                pageSecret = 1;
                genSecret++;
                videoSecretList.clear();
            }
            loadSecretVideoList();
        }
    }

    /**
     * Requires an attached view when called, because getV().getActivity() is read to build the
     * callback.
     */
    private void loadPublicVideoList() {
        final int gen = genPublic;
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrvideo.example/work/modelWorkList")
                .params("type", currentType)
                .params("modelUserId", userId)
                .params("page", pagePublic)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        // A stale reply (gen 1 captured, genPublic now 2 after a refresh) is
                        // dropped before it can touch the cleared list.
                        if (getV() == null || gen != genPublic) return;
                        List<VideoInfo> data = response.body().data;
                        if (data != null) {
                            videoPublicList.addAll(data);
                            getV().refreshVideoData();
                            // No advance on an empty page, so the last page is requested again on
                            // the next load.
                            if (data.size() > 0) {
                                pagePublic += 1;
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
     * Buy list endpoint; no modelUserId is sent.
     */
    private void loadBuyVideoList() {
        final int gen = genBuy;
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrvideo.example/work/buyList")
                .params("type", currentType)
                .params("page", pageBuy)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getV() == null || gen != genBuy) return;

                        List<VideoInfo> data = response.body().data;
                        if (data != null) {
                            videoBuyList.addAll(data);
                            getV().refreshVideoData();
                            if (data.size() > 0) {
                                pageBuy += 1;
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
     * Same endpoint as the public list, told apart only by type 1 and its own page, generation and
     * list.
     */
    private void loadSecretVideoList() {
        final int gen = genSecret;
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrvideo.example/work/modelWorkList")
                .params("type", currentType)
                .params("modelUserId", userId)
                .params("page", pageSecret)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        if (getV() == null || gen != genSecret) return;

                        List<VideoInfo> data = response.body().data;
                        if (data != null) {
                            videoSecretList.addAll(data);
                            getV().refreshVideoData();
                            if (data.size() > 0) {
                                pageSecret += 1;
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
     * Plays the work from its detail reply; canPlay, canBuy and canShare are not read here.
     */
    public void getVideoDetail(final int workId) {
        OkGo.<LzyResponse<VideoInfo>>get("https://api.vrvideo.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        VideoInfo data = response.body().data;

                        // 直接播放，不检查播放权限
                        getV().toPlayVideo(data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Buys with coins; the extra string is the failure message for the dialog.
     */
    public void toPayCoin(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrvideo.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        // Sent before playback so listeners on the bus can reload the bought list.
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
