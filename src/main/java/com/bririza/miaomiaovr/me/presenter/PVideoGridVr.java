/*
 * Drives a VR video grid fragment. load picks the public, secret or buy list from currentType, and
 * each loader pages through its endpoint, appending to an ArrayList the view reads and asking it
 * to redraw. Per-list page and generation counters let a pull-to-refresh restart at page 1 and
 * drop replies to requests sent before it. getVideoDetail clears a stored share flag, then routes
 * by the work's play, buy and share flags to playback or to a pay or charge dialog. toPayCoin buys
 * a work and then plays it.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.PrefUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.video.fragment.VrVideoGridFragment;

import java.util.ArrayList;
import java.util.List;

public class PVideoGridVr extends XPresenter<VrVideoGridFragment> {
    /**
     * 0 is public, 1 secret, 2 buy; any other value leaves load with nothing to do. It is also
     * sent as the "type" parameter.
     */
    public int currentType;
    public int userId;
    /**
     * Items per page for all three lists.
     */
    private final int PageSize = 50;

    /**
     * Next page for each list; it only advances after a non-empty reply.
     */
    private int pagePublic = 1;
    private int pageBuy = 1;
    private int pageSecret = 1;

    /**
     * Bumped on each refresh of the matching list, so older replies can be recognised.
     */
    private int genPublic = 0;
    private int genBuy = 0;
    private int genSecret = 0;

    /**
     * The loaders append to these lists and a refresh clears them.
     */
    public ArrayList<VideoInfo> videoPublicList = new ArrayList<>();
    public ArrayList<VideoInfo> videoBuyList = new ArrayList<>();
    public ArrayList<VideoInfo> videoSecretList = new ArrayList<>();

    /**
     * Example: public page is 3. A refresh sets it to 1, bumps genPublic, clears the list and
     * requests page 1; a plain load would request page 3.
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
     * The view must be attached, because getV().getActivity() is read when the callback is built.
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
                        // A reply sent before a refresh carries an older gen and is dropped, so it
                        // cannot land in the freshly cleared list.
                        if (getV() == null || gen != genPublic) return;
                        List<VideoInfo> data = response.body().data;
                        if (data != null) {
                            videoPublicList.addAll(data);
                            getV().refreshVideoData();
                            // An empty page leaves pagePublic unchanged, so the same page is
                            // requested next time.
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
     * The buy list sends no modelUserId.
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
     * Same endpoint as the public list, with type 1 and its own counters and list.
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
     * No expiry check here. The order is canPlay, then canBuy, then canShare, and the charge
     * dialog if none of them is 1.
     */
    public void getVideoDetail(final int workId, final String workTitle, final String videoCoverUrl) {
        OkGo.<LzyResponse<VideoInfo>>get("https://api.vrvideo.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        // 清除分享成功标记
                        PrefUtils.put(getV().getActivity(), "TAG_ShareSuccessFlag", null);
                        VideoInfo data = response.body().data;

                        // 可以播放
                        if (data.canPlay == 1) {
                            getV().toPlayVideo(data);
                        }
                        else {
                            // 能够购买
                            if (data.canBuy == 1) {
                                // The last argument is true only in this branch and false in the
                                // share branch.
                                getV().showPayTipDialog(workId, data, workTitle, true);
                            }
                            else {
                                // 能够分享试看
                                if (data.canShare == 1) {
                                    // The share preview gets its cover from the caller's
                                    // videoCoverUrl.
                                    data.simpleWork = new VideoInfo.SimpleWorkBean(videoCoverUrl);
                                    getV().showPayTipDialog(workId, data, workTitle, false);
                                } else {
                                    // Reached when canPlay, canBuy and canShare are all something
                                    // other than 1.
                                    getV().showChargeDialog(workId, data);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Coin purchase; the extra string is the message shown if it fails.
     */
    public void toPayCoin(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrvideo.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        // Lets bus listeners reload the bought list before playback starts.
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
