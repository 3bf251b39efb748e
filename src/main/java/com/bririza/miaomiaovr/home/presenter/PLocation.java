/*
 * Pages through videos near the saved city for the address screen and lets the user like a video
 * or follow its author. videoList mirrors what the adapter shows: a refresh replaces it, a later
 * page appends to it, and page is the 1-based number of the next page to request, PageSize items
 * each. setLike and setFocus act on the videoList item at currentPosition, change local state only
 * after the server accepts, and broadcast over Bus; isSettingFocus keeps one follow request in
 * flight.
 */
package com.bririza.miaomiaovr.home.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.home.fragment.AddressFragment;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;

import java.util.ArrayList;
import java.util.List;

public class PLocation extends XPresenter<AddressFragment> {

    private final int PageSize = 20;
    public int page = 1;
    public List<VideoInfo> videoList = new ArrayList<>();
    /**
     * Index into videoList of the item setLike and setFocus act on; it must be in range before
     * either is called, or videoList.get throws.
     */
    public int currentPosition;
    private boolean isSettingFocus = false;



    public void load(boolean isRefresh){
        if(isRefresh){
            // A refresh restarts at page 1 and empties videoList once its response arrives, so old
            // items never mix with new ones.
            page = 1;
        }
        loadLocationVideoList(isRefresh);
    }

    /**
     * Full refresh with a loading dialog, which onSuccess or onFinish hides again.
     */
    public void load(){
        getV().showLoadingDialog();
        load(true);
    }

    public void loadLocationVideoList(final boolean isRefresh){

        // Sends the stored city name and coordinates from CityStore along with page and pageSize.
        OkGo.<LzyResponse<List<VideoInfo>>>get("https://app.example/home/localWorkList")
                .params("page", page)
                .params("city", CityStore.getCityName(getV().getActivity()))
                .params("lat", CityStore.getCityLatitude(getV().getActivity()))
                .params("lot",CityStore.getCityLongitude(getV().getActivity()))
                .params("pageSize",PageSize)
                .execute(new JsonCallback<LzyResponse<List<VideoInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<VideoInfo>>> response) {

                        if(getV() == null)return;
                        getV().hideLoadingDialog();
                        List<VideoInfo> list = response.body().data;
                        // An empty page adds nothing and does not advance page, so the next load
                        // requests the same page again; an empty refresh empties the view.
                        if(list == null || list.size() == 0){
                            if(isRefresh){
                                videoList.clear();
                                getV().setNewData(new ArrayList<VideoInfo>());
                            }
                            return;
                        }

                        if(isRefresh){
                            videoList.clear();
                            videoList.addAll(list);
                            getV().setNewData(list);
                        }else{
                            videoList.addAll(list);
                            getV().addData(list);
                        }

                        // Advanced only after a non-empty page: after a refresh page goes from 1
                        // to 2, so the next non-refresh load asks for page 2.
                        page++;


                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Also hides the dialog when the request failed, since onSuccess did not
                        // run then.
                        if(getV() != null) getV().hideLoadingDialog();
                    }
                });

    }


    public void setLike(final int position){
        // The item is captured before the request, so the callback updates that same object.
        final VideoInfo videoInfo = videoList.get(currentPosition);
        // toggles 0 <-> 1
        final int willHasLike = Math.abs(videoInfo.hasLike - 1);
        OkGo.<LzyResponse>post("https://app.example/social/likeWork")
                .params("status", willHasLike)
                .params("workId", videoInfo.simpleWork.workId)
                .execute(new JsonCallback<LzyResponse>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)return;

                        // Example: hasLike 0 and likeCnt 5 send status 1; on success hasLike
                        // becomes 1 and likeCnt 6. A failure changes nothing locally.
                        videoInfo.hasLike = willHasLike;
                        if(videoInfo.hasLike == 0){
                            videoInfo.simpleWork.likeCnt--;
                        }else{
                            videoInfo.simpleWork.likeCnt++;
                        }
                        videoList.set(currentPosition,videoInfo);
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    public void setFocus(final int position){
        // Taps are ignored while a follow request is pending.
        if(isSettingFocus)return;
        isSettingFocus = true;
        final VideoInfo videoInfo = videoList.get(currentPosition);
        if(videoInfo.modelInfo == null || videoInfo.simpleWork == null){
            // Clearing the guard here matters: no request is sent, so onFinish would never reset
            // it and every later follow would be ignored.
            isSettingFocus = false;
            ToastUtils2.showShort(getV().getActivity(),"视频源数据出错");
            return;
        }
        // Relation 1 or 3 means already followed, so type 0 unfollows; any other value sends 1 to
        // follow.
        final int type = ( videoInfo.modelInfo.relation == 1 ||  videoInfo.modelInfo.relation == 3)? 0 : 1;
        final int willFocus = type;
        OkGo.<LzyResponse>post("https://app.example/social/follow")
                .params("type",type)
                .params("toUserId", videoInfo.modelInfo.userId)
                .execute(new JsonCallback<LzyResponse>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)return;
                        // Every loaded item by the same author gets the new relation, so all of
                        // that user's videos show one follow state; items without modelInfo are
                        // skipped.
                        for(int i=0;i<videoList.size();i++){
                            if(videoList.get(i).modelInfo != null && videoList.get(i).modelInfo.userId==videoInfo.modelInfo.userId){
                                videoList.get(i).modelInfo.relation = willFocus;
                            }
                        }

                        ToastUtils2.showShort(getV().getActivity(),willFocus == 1 ? "已关注":"取消关注");

                        // Broadcasts with tag 1, then asks follow lists and user info to refresh.
                        Bus.INSTANCE.send(new UpdateFocusStatus(videoInfo.modelInfo.userId,willFocus == 1 , 1));

                        Bus.INSTANCE.send(new RefreshFocusEvent());

                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Released after success or error, so the next follow tap is accepted.
                        isSettingFocus = false;
                    }
                });
    }
}
