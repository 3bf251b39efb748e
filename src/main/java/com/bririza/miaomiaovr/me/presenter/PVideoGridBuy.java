/*
 * Loads a fragment's paged video grids and decides what happens when a video is tapped. load picks
 * one of three lists from currentType, each with its own page and generation counter, and the
 * matching loader requests that page, appends the reply to the public list and asks the view to
 * redraw. getVideoDetail fetches one work's detail and picks a screen from its play, buy and share
 * flags plus the caller's expireDays: play, the charge dialog, or the pay or re-pay tip dialog.
 * toPayCoin and removeExpireWork each post one action and report back to the same view.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.frame.presenter.XPresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.video.fragment.BuyVideoGridFragment;

import java.util.ArrayList;
import java.util.List;

public class PVideoGridBuy extends XPresenter<BuyVideoGridFragment> {
    /**
     * Chooses the list load works on: 0 is the public list, 1 the secret list and 2 the buy list,
     * and any other value makes load do nothing. The same value is sent as the "type" parameter.
     */
    public int currentType;
    public int userId;
    /**
     * Items asked for per page in all three list requests.
     */
    private final int PageSize = 50;

    /**
     * Next page to request for each list; starts at 1 and goes back to 1 on pull-to-refresh.
     */
    private int pagePublic = 1;
    private int pageBuy = 1;
    private int pageSecret = 1;

    /**
     * Generation counters, bumped on each refresh, so a reply to a request sent before the refresh
     * can be recognised and dropped.
     */
    private int genPublic = 0;
    private int genBuy = 0;
    private int genSecret = 0;

    /**
     * Public so the view can read them; the loaders append to them and a refresh clears them.
     */
    public List<VideoInfo> videoPublicList = new ArrayList<>();
    public List<VideoInfo> videoBuyList = new ArrayList<>();
    public List<VideoInfo> videoSecretList = new ArrayList<>();

    /**
     * A refresh resets the page, bumps the generation and empties the list before requesting; a
     * plain load just asks for the stored page. Example: after two full loads the public page is
     * 3, and a refresh sets it to 1, clears the list and requests page 1.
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
     * Needs an attached view when called, because getV().getActivity() is read to build the
     * callback.
     */
    private void loadPublicVideoList() {
        // Captured now so the reply can tell whether a refresh happened while it was in flight.
        final int gen = genPublic;
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.vrvideo.example/work/modelWorkList")
                .params("type", currentType)
                .params("modelUserId", userId)
                .params("page", pagePublic)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                        // The view may be gone by the time the reply arrives.
                        if (getV() == null) return;
                        List<VideoInfo> data = response.body().data;
                        // A reply from an older generation is ignored. If gen is 2 and a refresh
                        // has since made genPublic 3 and cleared the list, appending these items
                        // would mix the old pages into the new list.
                        if (data != null && gen == genPublic) {
                            videoPublicList.addAll(data);
                            getV().refreshVideoData();
                            // The page advances only when items came back, so an empty reply at
                            // the end keeps the page and the next load asks for it again.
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
     * Requests the next page of the buy list; unlike the other two lists, no modelUserId is sent.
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
                        if (getV() == null) return;

                        List<VideoInfo> data = response.body().data;
                        // Same generation guard as the public list, checked against genBuy.
                        if (data != null && gen == genBuy) {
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
     * Uses the same endpoint as the public list but sends type 1, and keeps its own page,
     * generation and list.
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
                        if (getV() == null) return;

                        List<VideoInfo> data = response.body().data;
                        if (data != null && gen == genSecret) {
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
     * expireDays is a day count held as a string, and an empty or null value counts as no days
     * left.
     */
    public void getVideoDetail(final int workId, final String workTitle, final String videoCoverUrl, final String expireDays) {
        OkGo.<LzyResponse<VideoInfo>>get("https://api.vrvideo.example/work/detail")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        VideoInfo data = response.body().data;


                        // 可以播放
                        if (data.canPlay == 1) {
                            // When playable, "5" plays the video, while "-1" or an empty value
                            // shows the re-pay tip.
                            if (!TextUtils.isEmpty(expireDays)) {
                                if (Integer.parseInt(expireDays) < 0) {
                                    // 过期提示续租
                                    getV().showRePayTipDialog(workId, data);
                                } else {
                                    // 未过期 可以直接播放
                                    getV().toPlayVideo(data);
                                }
                            } else {
                                // 没有剩余天数，提示续租
                                getV().showRePayTipDialog(workId, data);
                            }
                        }
                        else {
                            // 能够购买
                            if (data.canBuy == 1) {
                                // When buyable but not playable, "0" or more shows the charge
                                // dialog, and a negative or empty value shows the re-pay tip.
                                if (!TextUtils.isEmpty(expireDays)) {
                                    if (Integer.parseInt(expireDays) < 0) {
                                        // 过期提示续租
                                        getV().showRePayTipDialog(workId, data);
                                    } else {
                                        getV().showChargeDialog(workId, data);
                                    }
                                } else {
                                    // 没有剩余天数，提示续租
                                    getV().showRePayTipDialog(workId, data);
                                }
                            }
                            else {
                                // 能够分享试看
                                if (data.canShare == 1) {
                                    // The share preview gets its cover from the caller's
                                    // videoCoverUrl. The last argument below is false, because
                                    // this branch is only reached when canBuy is not 1.
                                    data.simpleWork = new VideoInfo.SimpleWorkBean(videoCoverUrl);
                                    getV().showPayTipDialog(workId, data, workTitle, data.canBuy == 1);
                                } else {
                                    getV().showRePayTipDialog(workId, data);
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
     * Buys a work with coins; the extra DialogCallback argument is the message shown if the
     * purchase fails.
     */
    public void toPayCoin(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrvideo.example/order/buyWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity(), "购买失败") {

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        // Sent before playback so bus listeners can reload the bought list.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        getV().toPlayVideo(response.body().data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * Asks the server to drop an expired work, then has the view refresh its list.
     */
    public void removeExpireWork(int workId) {
        OkGo.<LzyResponse<VideoInfo>>post("https://api.vrvideo.example/work/removeExpireWork")
                .params("workId", workId)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV().getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        if (getV() == null) return;
                        getV().removeListRefresh();
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
