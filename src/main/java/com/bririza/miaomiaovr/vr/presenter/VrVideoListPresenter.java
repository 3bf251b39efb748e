/*
 * Drives the VR channel's list view. loadVideoList fetches pages of works for a tab and hands them
 * to the view, either replacing or appending. The like, collect, follow, buy and detail calls post
 * to the server and report back through the view or the Rx bus. The paging fields are shared by
 * all list requests: calling setPageNum(1) before reloading clears noMore and makes answers to
 * older requests be dropped by generation. Callbacks check getV() before touching the view,
 * because it can be null once the view has detached.
 */
package com.bririza.miaomiaovr.vr.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.PagingState;
import com.bririza.miaomiaovr.model.SearchUserInfo;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshVrFocus;
import com.bririza.miaomiaovr.model.event.UpdateVrFocus;
import com.bririza.miaomiaovr.vr.VrVideoListContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The VR channel's lists (tab 0 followed, 1 boutique = paid VR works, 2 recommended), and like,
 * collect, follow, unlock and comment permission for their works.
 */
public class VrVideoListPresenter extends XPresenter<VrVideoListContract.IVideoList> {
    private static final String HOST = "https://api.vrvideo.example";
    /**
     * Also the last-page threshold: any page shorter than this ends paging.
     */
    private final int pageSize = 20;
    /**
     * Next page to request, 1-based; it moves on only after a non-empty answer.
     */
    private int page = 1;
    /**
     * Set while a list request is out and cleared in onFinish, so a failed request clears it too.
     */
    private boolean loading = false;
    /**
     * Set once a short page arrives; from then on loadVideoList returns at once until setPageNum
     * clears it.
     */
    private boolean noMore = false;
    /**
     * Bumped by each setPageNum. A list answer is applied only if the generation it captured still
     * matches, so an answer to a request made before a refresh is ignored.
     */
    private int listGeneration = 0;

    public boolean isLoading() {
        return loading;
    }

    /** 1 starts the list over (refresh) */
    public void setPageNum(int pageNum) {
        page = pageNum;
        noMore = false;
        listGeneration++;
    }

    public void loadVideoList(final int index) {
        if (noMore || getV() == null) {
            return;
        }
        loading = true;
        final int generation = listGeneration;
        // Tab 0 reads the followed list and any other index reads the recommended one. Only tab 1
        // sends type 1, all others send -1, and every tab sends vrType 1.
        OkGo.<LzyResponse<ArrayList<VideoInfo>>>get(HOST + (index == 0 ? "/home/followWorkList" : "/home/recWorkList"))
                .params("page", page)
                .params("pageSize", pageSize)
                .params("vrType", 1)
                .params("type", index == 1 ? 1 : -1)
                .execute(new JsonCallback<LzyResponse<ArrayList<VideoInfo>>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ArrayList<VideoInfo>>> response) {
                        if (getV() == null || generation != listGeneration) {
                            return;
                        }
                        List<VideoInfo> list = response.body().data;
                        // A null list is treated as empty so the paging steps below still run: on
                        // page 1 the view gets an empty list and the empty view, and noMore is
                        // set.
                        if (list == null) {
                            list = new ArrayList<>();
                        }
                        if (page == 1) {
                            getV().setData(list);
                            if (list.isEmpty()) {
                                getV().showEmptyView();
                            }
                        } else {
                            getV().addData(list);
                        }
                        // For example, 20 items on page 1 move paging to page 2. Then 7 items on
                        // page 2 move it to 3 but also set noMore, so page 3 is not requested
                        // until a refresh.
                        if (!list.isEmpty()) {
                            page++;
                        }
                        if (list.size() < pageSize) {
                            noMore = true;
                            getV().notMore();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loading = false;
                        if (getV() != null) {
                            getV().onFinishRequest();
                        }
                    }
                });
    }

    /** users the asker may follow, shown when the followed list is empty */
    public void loadRecommend() {
        OkGo.<LzyResponse<List<SearchUserInfo>>>get(HOST + "/search/searchUser")
                .params("recommend", 1)
                .params("page", 1)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<SearchUserInfo>>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchUserInfo>>> response) {
                        if (getV() != null && response.body().data != null) {
                            getV().setUserList(response.body().data);
                        }
                    }
                });
    }

    /** follows (type 1) a recommended user, then loads the followed list again */
    public void followUser(int userId, int type) {
        OkGo.<LzyResponse<Object>>post(HOST + "/social/follow")
                .params("type", type)
                .params("toUserId", userId)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getV() == null) {
                            return;
                        }
                        // Resets paging and bumps the generation before reloading tab 0, so the
                        // followed list restarts at page 1 and any older list answer is dropped.
                        setPageNum(1);
                        loadVideoList(0);
                    }
                });
    }

    public void like(final int position, final VideoInfo po) {
        // status is the opposite of the current like state: 1 likes and 0 takes the like back. The
        // model changes only after the server accepts, with likeCnt moving by the same step;
        // hasLike 0 and likeCnt 5 become 1 and 6.
        final int status = po.hasLike == 1 ? 0 : 1;
        OkGo.<LzyResponse<Object>>post(HOST + "/social/likeWork")
                .params("status", status)
                .params("workId", po.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        po.hasLike = status;
                        po.simpleWork.likeCnt += status == 1 ? 1 : -1;
                        if (getV() != null) {
                            getV().updateLike(position);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        super.onError(response);
                        // the row goes back to the state the server keeps
                        if (getV() != null) {
                            getV().updateLike(position);
                        }
                    }
                });
    }

    public void collect(final int position, final VideoInfo po) {
        // The same toggle as like, applied to hasCollect and collectCnt, again only after success.
        final int status = po.hasCollect == 1 ? 0 : 1;
        OkGo.<LzyResponse<Object>>post(HOST + "/social/collect")
                .params("status", status)
                .params("workId", po.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        po.hasCollect = status;
                        po.simpleWork.collectCnt += status == 1 ? 1 : -1;
                        if (getV() != null) {
                            getV().updateCollection(position);
                        }
                    }
                });
    }

    /** relation 1 / 3 (followed) unfollows, any other follows; the other tabs are told */
    public void toggleFocus(final VideoInfo po) {
        // Relation 1 or 3 means the asker already follows the author, so type 0 unfollows; any
        // other relation sends type 1 to follow.
        final boolean followed = po.modelInfo.relation == 1 || po.modelInfo.relation == 3;
        OkGo.<LzyResponse<Object>>post(HOST + "/social/follow")
                .params("type", followed ? 0 : 1)
                .params("toUserId", po.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        // 0 none, 1 I follow, 2 follows me, 3 both
                        int r = po.modelInfo.relation;
                        // Unfollowing subtracts 1 (3 becomes 2, 1 becomes 0); following turns 2
                        // into 3 and anything else into 1. The result goes out on the bus rather
                        // than to this view, so other screens listening there update themselves.
                        po.modelInfo.relation = followed ? r - 1 : (r == 2 ? 3 : 1);
                        Bus.INSTANCE.send(new UpdateVrFocus(po));
                        Bus.INSTANCE.send(new RefreshVrFocus());
                    }
                });
    }

    public void buyVideo(int workId) {
        OkGo.<LzyResponse<Object>>post(HOST + "/order/buyWork")
                .params("workId", workId)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity(), "购买失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        // The bus event reaches other screens that list bought works, and this
                        // view is told with isForWatch true.
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                        if (getV() != null) {
                            getV().refreshMyBuyVideo(true);
                        }
                    }
                });
    }

    /** plays the work, or offers the way to unlock it that the asker's coins / points allow */
    public void checkPlayPermission(final int workId) {
        loadDetail(workId, false);
    }

    /** comments are open to those who may watch the work */
    public void loadComment(int workId) {
        loadDetail(workId, true);
    }

    private void loadDetail(final int workId, final boolean forComment) {
        OkGo.<LzyResponse<VideoInfo>>get(HOST + "/work/detail")
                .params("workId", workId)
                .execute(new JsonCallback<LzyResponse<VideoInfo>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        VideoInfo info = response.body().data;
                        // A missing detail is ignored: nothing plays and no dialog opens.
                        if (getV() == null || info == null) {
                            return;
                        }
                        // For comments the detail goes to setCanPLay unchanged. Otherwise the
                        // first flag equal to 1 wins, in the order canPlay, canUseScore, canBuy,
                        // canShare, then payType 1, with scoreCoinDialog as the fallback. For
                        // example, canPlay, canUseScore and canBuy at 0 with canShare 1 show the
                        // share tip even when payType is 1.
                        if (forComment) {
                            getV().setCanPLay(info);
                        } else if (info.canPlay == 1) {
                            getV().toPlayVideo(info);
                        } else if (info.canUseScore == 1) {
                            getV().payScoreDialog(info);
                        } else if (info.canBuy == 1) {
                            getV().showChargeDialog(workId, info);
                        } else if (info.canShare == 1) {
                            getV().showShareTipDialog(workId);
                        } else if (info.payType == 1) {
                            getV().showPayTipDialog(workId, info);
                        } else {
                            getV().scoreCoinDialog(info);
                        }
                    }
                });
    }

    /** reports the share kept in PagingState (channel, workId, to unlock) */
    public void requestShareReward() {
        // PagingState's fields carry the share here: hasMore becomes isForWatch, pageNum the
        // channel and pageSize the workId.
        final boolean forWatch = PagingState.isHasMore();
        OkGo.<LzyResponse<Object>>post(HOST + "/social/transWork")
                .params("channel", PagingState.getPageNum())
                .params("workId", PagingState.getPageSize())
                .params("isForWatch", forWatch ? 1 : 0)
                .execute(new JsonCallback<LzyResponse<Object>>(getV().getCurrentActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if (getV() != null) {
                            getV().refreshMyBuyVideo(forWatch);
                        }
                    }

                    @Override
                    public void onFinish() {
                        // PagingState is reset whether the report succeeded or failed.
                        PagingState.reset();
                    }
                });
    }
}
