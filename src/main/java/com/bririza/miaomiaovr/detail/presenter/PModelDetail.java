/*
 * Backs a model's profile screen: it fetches the profile into model, follows or unfollows and
 * blocks that user, reveals or buys the model's private contact, and posts a share record. Each
 * action is one OkGo request whose callback checks that the view still exists before updating
 * model or calling ModelDetailActivity, and side effects reach other screens through Bus events.
 * toggleFollow reads and rewrites model, so it depends on a prior successful loadUserInfo, and
 * isSettingFocus keeps only one follow request in flight.
 */
package com.bririza.miaomiaovr.detail.presenter;

import android.text.TextUtils;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.config.PagingState;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.detail.activity.ModelDetailActivity;
import com.bririza.miaomiaovr.model.ModelInfo;
import com.bririza.miaomiaovr.model.SecretInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEvent;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;

/**
 * Presenter for the model detail screen. modelUserId must be set before loadUserInfo, getSecretInfo or
 * buyPrivateContact; toggleFollow and blockUser read model.simpleUser, so they need a loaded model.
 */
public class PModelDetail extends XPresenter<ModelDetailActivity>{

    /**
     * Id sent as the modelUserId parameter by the profile, contact and purchase requests.
     */
    public int modelUserId;
    public int pendingCount;
    /**
     * Last profile from loadUserInfo; toggleFollow changes its relation and fansCnt locally after
     * a successful request instead of reloading it.
     */
    public ModelInfo model;
    /**
     * Tag forwarded in UpdateFocusStatus next to the fixed tag 3.
     */
    public int comingType;
    /**
     * True while a follow request is in flight; set before sending and cleared in onFinish.
     */
    private boolean isSettingFocus = false;

    public void loadUserInfo(){
        //请求后台
        OkGo.<LzyResponse<ModelInfo>>get("https://app.example/model/getInfo")
                .params("modelUserId",modelUserId)
                .execute(new JsonCallback<LzyResponse<ModelInfo>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ModelInfo>> response) {
                        // Each callback returns early when getV() is null, so no view method is
                        // called on a null view.
                        if(getV() == null)return;
                        // model is replaced even when data is null, and the profile is then left
                        // unrefreshed.
                        model = response.body().data;

                        if(model != null){

                            getV().refreshProfileView();

                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<ModelInfo>> response) {
                        super.onError(response);
                    }
                });
    }


    public void toggleFollow(){
        if(isSettingFocus)return;
        isSettingFocus = true;
        // Relation 1 or 3 counts as already followed, so type 0 unfollows; any other value sends 1
        // to follow. Example: relation 3 gives type 0, and on success relation becomes 0 and
        // fansCnt drops by one.
        final int type = (model.simpleUser.relation == 1 || model.simpleUser.relation == 3)? 0 : 1;
        final int willFocus = type;
        OkGo.<LzyResponse>post("https://app.example/social/follow")
                .params("type",type)
                .params("toUserId",model.simpleUser.userId)
                .execute(new DialogCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)return;

                        // Writing the requested type back into relation keeps the next toggle
                        // consistent: after a follow, relation is 1, which the type choice above
                        // reads as followed.
                        model.simpleUser.relation = willFocus;
                        model.fansCnt = (willFocus == 1)? model.fansCnt + 1 : model.fansCnt -1;

                        getV().refreshProfileView();
                        // Posts the change tagged with comingType and again tagged with 3, then
                        // asks follow lists and user info to refresh.
                        Bus.INSTANCE.send(new UpdateFocusStatus(model.simpleUser.userId,willFocus == 1,comingType));

                        Bus.INSTANCE.send(new UpdateFocusStatus(model.simpleUser.userId,willFocus == 1,3));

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
                        // onFinish runs after success and error alike, so the guard is released
                        // whichever way the request ends.
                        isSettingFocus = false;
                    }
                });
    }


    public void getSecretInfo(){
        OkGo.<LzyResponse<SecretInfo>>get("https://app.example/model/private")
                .params("modelUserId",modelUserId)
                .execute(new DialogCallback<LzyResponse<SecretInfo>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<SecretInfo>> response) {
                        if(getV() == null)return;

                        SecretInfo info = response.body().data;
                        // No telephone and no wechat means the contact is still hidden, so the
                        // reward dialog gets the price and whether canBuy equals 1; otherwise the
                        // contact is shown directly.
                        if(TextUtils.isEmpty(info.telephone) && TextUtils.isEmpty(info.wechat)){
                            getV().showDaShangDialog(info.price,info.canBuy == 1);
                        }else{
                            //显示
                            getV().showContactDialog(info.telephone,info.wechat);
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<SecretInfo>> response) {
                        super.onError(response);
                    }
                });
    }


    public void buyPrivateContact(){
        OkGo.<LzyResponse<SecretInfo>>post("https://app.example/order/buyPrivate")
                .params("modelUserId",modelUserId)
                .execute(new JsonCallback<LzyResponse<SecretInfo>>(getV(),"打赏失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<SecretInfo>> response) {

                        if(getV() == null)return;

                        SecretInfo info = response.body().data;
                        // Shows the contact only when at least one of telephone or wechat came
                        // back; with both empty nothing appears on screen.
                        if(!TextUtils.isEmpty(info.telephone) || !TextUtils.isEmpty(info.wechat)){
                            getV().showContactDialog(info.telephone,info.wechat);
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<SecretInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * Takes channel, workId and isForWatch from PagingState and resets PagingState on success and
     * on error alike; only success posts RefreshMyBuyVideoEvent.
     */
    public void shareRecord(){

        OkGo.<LzyResponse>post("https://app.example/social/transWork")
                .params("channel", PagingState.getPageNum())
                .params("workId",PagingState.getPageSize())
                .params("isForWatch", PagingState.isHasMore()? 1 : 0)
                .execute(new JsonCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if(getV() == null)return;
                        PagingState.reset();
                        Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        PagingState.reset();
                    }
                });
    }

    /**
     * Needs a loaded model for the target userId; sends type 2, and on success posts
     * DeleteCurrentVideoItemEvent with 0 and shows a toast.
     */
    public void blockUser(){
        OkGo.<LzyResponse<Object>>post("https://app.example/social/black")
                .params("userId",model.simpleUser.userId)
                .params("type",2)
                .execute(new JsonCallback<LzyResponse<Object>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        if(getV() == null)return;
                        Bus.INSTANCE.send(new DeleteCurrentVideoItemEvent(0));
                        ToastUtils2.showShort(getV(),"已经加入黑名单");
                    }

                    @Override
                    public void onError(Response<LzyResponse<Object>> response) {
                        super.onError(response);
                    }
                });
    }
}
