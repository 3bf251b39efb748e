/*
 * Presenter for PublicVideoActivity that keeps the list of videos being browsed and the index of
 * the one on screen. getVideo replaces the list with one fetched work, while loadVideoList appends
 * pages from either a keyword search or a location-based list. setLike and setFocus act on the
 * video at currentPosition and change local counts and relations only after the server accepts the
 * request. They then redraw the view and broadcast refresh events on the bus so other screens
 * reload. Each success callback returns early when the view is gone.
 */
package com.bririza.miaomiaovr.video.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshBuyVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshModelDetailEvent;
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshSecretVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;
import com.bririza.miaomiaovr.model.event.UpdateLikeStatus;
import com.bririza.miaomiaovr.video.activity.PublicVideoActivity;

import java.util.ArrayList;
import java.util.List;

public class PPublicVideo extends XPresenter<PublicVideoActivity> {

    /**
     * Read by every action method through currentPosition; it must be non-null before
     * loadVideoList, setLike or setFocus run, or they throw.
     */
    public List<VideoInfo> videoList;
    public int currentPosition;  // 当前第几个视频
    public int currentType;      // 视频的类型，0:公开作品，1:隐藏作品，2:付费作品

    public boolean isMine;  // 当前视频是否是自己的作品

    public boolean isSingleWork;

    /**
     * Blocks a second follow request while one is in flight; cleared in onFinish, or straight away
     * when the source data is unusable.
     */
    private boolean isSettingFocus = false;
    private final int PageSize = 20;
    /**
     * Next page to request; it advances only after a non-empty page arrives, so an empty or failed
     * response retries the same page next time.
     */
    public int page = 2;
    /**
     * 0 sends the keyword search request; any other value sends the local list request with the
     * stored city and coordinates.
     */
    public int form = 0;
    public boolean isLading = false;

    public String keyword = "";                // 搜索参数

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Bumps the share count only when workId matches the video on screen; transCnt is incremented
     * in place before the new value goes to the view. A null list, an out-of-range index, a null
     * simpleWork or a missing view throws, and the catch below just prints it.
     */
    public void addTransRecord(int workId){
        try {
            if(videoList.get(currentPosition).simpleWork.workId == workId) {
                getV().updateTransRecord(++videoList.get(currentPosition).simpleWork.transCnt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches one work by id and makes it the whole list, so currentPosition must be 0 for
     * getCurrnetVideoInfo to find it afterwards.
     */
    public void getVideo(int id) {
        OkGo.<LzyResponse<VideoInfo>>get("https://api.example/work/detail")
                .params("workId", id)
                .execute(new DialogCallback<LzyResponse<VideoInfo>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<VideoInfo>> response) {
                        // The activity may have been released while the request ran; updating it
                        // then would throw.
                        if(getV() == null) {
                            return;
                        }
                        VideoInfo videoInfo = response.body().data;
                        // True when the work's owner id equals the logged-in user's id.
                        isMine = (videoInfo.modelInfo.userId == UserStore.getUserInfo(getV()).id);
                        List<VideoInfo> videoInfos = new ArrayList<>();
                        videoInfos.add(videoInfo);
                        videoList = videoInfos;
                        // A nonzero price disables recording before the video is shown.
                        if(videoInfo.price != 0) {
                            getV().setCannotRecord();
                        }
                        getV().toShowVideo();
                    }

                    @Override
                    public void onError(Response<LzyResponse<VideoInfo>> response) {
                        super.onError(response);
                    }

                });
    }

    public PPublicVideo() {
    }

    /**
     * Throws if the list is null or currentPosition is out of range.
     */
    public VideoInfo getCurrnetVideoInfo() {
        return videoList.get(currentPosition);
    }

    /**
     * 点赞
     */
    public void setLike() {
        // The callback keeps this reference, so the response updates this video even if the user
        // has moved to another position meanwhile.
        final VideoInfo videoInfo = videoList.get(currentPosition);

        // Flips 0 and 1: hasLike 1 gives abs(0) = 0, an unlike, and hasLike 0 gives abs(-1) = 1, a
        // like.
        final int willHasLike = Math.abs(videoInfo.hasLike - 1);

        OkGo.<LzyResponse>post("https://api.example/social/likeWork")
                .params("status", willHasLike)
                .params("workId", videoInfo.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)
                            return;
                        // Local state changes only on success, so a failed request leaves hasLike
                        // and likeCnt as they were.
                        videoInfo.hasLike = willHasLike;
                        if (videoInfo.hasLike == 0) {
                            videoInfo.simpleWork.likeCnt--;
                        } else {
                            videoInfo.simpleWork.likeCnt++;
                        }
                        // If the video is no longer in the list, for example after getVideo
                        // replaced it, indexOf gives -1 and nothing is written back.
                        int likedIndex = videoList.indexOf(videoInfo);
                        if (likedIndex >= 0) {
                            videoList.set(likedIndex, videoInfo);
                        }
                        getV().updateBusinessView(2);

                        // A currentType other than 0, 1 or 2 sends none of these three list
                        // events.
                        if (currentType == 0) {
                            Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                        } else if (currentType == 1) {
                            Bus.INSTANCE.send(new RefreshSecretVideoEvent());
                        } else if (currentType == 2) {
                            Bus.INSTANCE.send(new RefreshBuyVideoEvent());
                        }
                        Bus.INSTANCE.send(new UpdateLikeStatus(videoInfo.simpleWork.workId, willHasLike == 1, 1));

                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }


    /**
     * 关注
     */
    public void setFocus() {
        // A repeated tap while a request is pending does nothing.
        if (isSettingFocus) {
            return;
        }
        isSettingFocus = true;
        final VideoInfo videoInfo = videoList.get(currentPosition);
        // No request is made here, so onFinish never runs; the flag must be cleared by hand or
        // every later follow would be blocked.
        if (videoInfo.modelInfo == null || videoInfo.simpleWork == null) {
            isSettingFocus = false;
            ToastUtils2.showShort(getV(), "视频源数据出错");
            return;
        }
        // Relation 1 or 3 counts as already followed and sends 0 to unfollow, while any other
        // value sends 1; for example relation 3 gives willFocus 0.
        final int willFocus = (videoInfo.modelInfo.relation == 1 || videoInfo.modelInfo.relation == 3) ? 0 : 1;
        OkGo.<LzyResponse>post("https://api.example/social/follow")
                .params("type", willFocus)
                .params("toUserId", videoInfo.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)
                            return;
                        // Every entry by the same creator gets the new relation, so swiping to
                        // another of their videos shows the same state; relation is then exactly 0
                        // or 1.
                        for(int i = 0; i < videoList.size(); i++) {
                            if(videoList.get(i).modelInfo != null && videoList.get(i).modelInfo.userId == videoInfo.modelInfo.userId) {
                                videoList.get(i).modelInfo.relation = willFocus;
                            }
                        }
                        getV().updateBusinessView(0);

                        Bus.INSTANCE.send(new RefreshModelDetailEvent());
                        if (currentType == 0) {
                            Bus.INSTANCE.send(new RefreshPublicVideoEvent());
                        } else if (currentType == 1) {
                            Bus.INSTANCE.send(new RefreshSecretVideoEvent());
                        } else if(currentType == 2) {
                            Bus.INSTANCE.send(new RefreshBuyVideoEvent());
                        }
                        Bus.INSTANCE.send(new UpdateFocusStatus(videoInfo.modelInfo.userId,willFocus == 1, 1));
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    // Runs after success or error, so the guard is always released once a request
                    // was sent.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isSettingFocus = false;
                    }
                });
    }

    /**
     * 加载视频列表
     */
    public void loadVideoList() {
        // Set before the request and cleared only in onFinish, so it stays true for the whole
        // round trip.
        isLading = true;
        GetRequest getRequest;
        if(form == 0) {
             getRequest = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.example/search/searchWork")
                    .params("keyword", keyword)
                    .params("page", page)
                    .params("pageSize", PageSize);

        } else {
            getRequest = OkGo.<LzyResponse<List<VideoInfo>>>get("https://api.example/home/localWorkList")
                    .params("page", page)
                    .params("city", CityStore.getCityName(getV().getActivity()))
                    .params("lat", CityStore.getCityLatitude(getV().getActivity()))
                    .params("lot", CityStore.getCityLongitude(getV().getActivity()))
                    .params("pageSize", PageSize);
        }
        // getV() is dereferenced while the request is built, so the view must still be attached
        // when this method is called.
        getRequest.execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {
                if (getV() == null) {
                    return;
                }
                List<VideoInfo> videoInfos = response.body().data;
                // A null or empty page appends nothing and leaves page unchanged.
                if (videoInfos != null && videoInfos.size() != 0) {
                    // Items are added to both the presenter list and the view, so indices stay
                    // aligned for currentPosition.
                    videoList.addAll(videoInfos);
                    ((PublicVideoActivity)getV()).addData(videoInfos);
                    page++;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                isLading = false;
            }
        });
    }

}
