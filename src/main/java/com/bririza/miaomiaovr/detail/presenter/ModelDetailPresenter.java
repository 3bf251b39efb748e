/*
 * Drives a model's profile screen. loadModelInfo fetches the profile into modelInfo, and
 * toggleFollow and blockUser read modelInfo.simpleUser from it, so they need a successful load
 * first. Each action posts through OkGo, and each success callback checks that the view is still
 * attached before it updates the view or sends Bus events. buyPrivateContact works from
 * modelUserId instead, and transferWork reads its parameters from the shared PagingState.
 */
package com.bririza.miaomiaovr.detail.presenter;

import android.text.TextUtils;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.PagingState;
import com.bririza.miaomiaovr.detail.IModelDetailIView;
import com.bririza.miaomiaovr.model.ModelInfo;
import com.bririza.miaomiaovr.model.SecretInfo;
import com.bririza.miaomiaovr.model.event.DeleteCurrentVideoItemEvent;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshMyBuyVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshPublicVideoEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;

public class ModelDetailPresenter extends BasePresenter<IModelDetailIView> {

    /**
     * Target of loadModelInfo and buyPrivateContact, which both send it as the modelUserId
     * parameter, so set it before calling either.
     */
    public int modelUserId;
    /**
     * Filled only by loadModelInfo. toggleFollow and blockUser dereference modelInfo.simpleUser,
     * so a profile must have loaded first. toggleFollow also edits this object in place after a
     * successful follow change.
     */
    public ModelInfo modelInfo;
    public int pendingCount;
    /**
     * Set while a follow request is pending, so a repeated tap returns at once. It is cleared in
     * onFinish, which runs after success and after failure.
     */
    private boolean followInProgress = false;

    /**
     * Loads the profile for modelUserId. A response with null data still overwrites modelInfo, but
     * refreshProfileView is only called for a non-null profile.
     */
    public void loadModelInfo() {
        GetRequest<LzyResponse<ModelInfo>> get = OkGo.<LzyResponse<ModelInfo>>get("https://api.appserver.example/model/getInfo")
                .params("modelUserId", modelUserId);
        // The view's context is read here when the request starts, so the view must be attached at
        // call time. The success callback checks it again because the screen may be gone when the
        // reply arrives.
        get.execute(new JsonCallback<LzyResponse<ModelInfo>>(getView().getContext()) {
            @Override
            public void onSuccess(Response<LzyResponse<ModelInfo>> response) {
                if (getView() == null) {
                    return;
                }
                modelInfo = response.body().data;
                if (modelInfo != null) {
                    getView().refreshProfileView();
                }
            }

            @Override
            public void onError(Response<LzyResponse<ModelInfo>> response) {
                super.onError(response);

            }
        });
    }

    public void toggleFollow() {
        if (followInProgress) {
            return;
        }
        followInProgress = true;
        final int newRelation;
        // Relation 0 or 2 becomes 1 and any other value becomes 0, so the request asks for the
        // opposite of the current state. For example, relation 2 sends type 1 and relation 1 sends
        // type 0.
        switch (modelInfo.simpleUser.relation) {
            case 0:
            case 2:
                newRelation = 1;
                break;
            default:
                newRelation = 0;
                break;
        }
        PostRequest<LzyResponse> post = OkGo.<LzyResponse>post("https://api.appserver.example/social/follow")
                .params("type", newRelation)
                .params("toUserId", modelInfo.simpleUser.userId);
        post.execute(new JsonCallback<LzyResponse>(getView().getContext()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) {
                    return;
                }
                // The local profile changes only after the server accepts the request. For
                // example, relation 0 with fansCnt 10 becomes relation 1 with fansCnt 11, and
                // unfollowing from 11 gives 10.
                modelInfo.simpleUser.relation = newRelation;
                modelInfo.fansCnt = newRelation == 1 ? modelInfo.fansCnt + 1 : modelInfo.fansCnt - 1;
                getView().refreshProfileView1();
                // UpdateFocusStatus carries the user id and the new followed flag. The three
                // events after it take no arguments and only signal a refresh on the shared Bus.
                Bus.INSTANCE.send(new UpdateFocusStatus(modelInfo.simpleUser.userId, newRelation == 1));
                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                Bus.INSTANCE.send(new RefreshPublicVideoEvent());
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                followInProgress = false;
            }
        });
    }

    public void buyPrivateContact() {
        PostRequest<LzyResponse<SecretInfo>> post = OkGo.<LzyResponse<SecretInfo>>post("https://api.appserver.example/order/buyPrivate")
                .params("modelUserId", modelUserId);

        post.execute(new JsonCallback<LzyResponse<SecretInfo>>(getView().getContext(), "打赏失败") {
            @Override
            public void onSuccess(Response<LzyResponse<SecretInfo>> response) {
                if (getView() == null) {
                    return;
                }
                SecretInfo data = response.body().data;
                // The dialog opens when at least one of the two values is non-empty, with null
                // counting as empty. If telephone is empty and wechat is set, the dialog still
                // opens and receives both values.
                if (!TextUtils.isEmpty(data.telephone) || !TextUtils.isEmpty(data.wechat)) {
                    getView().showContactDialog(data.telephone, data.wechat);
                }
            }

            @Override
            public void onError(Response<LzyResponse<SecretInfo>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * The request parameters are read from the shared PagingState. That state is reset after a
     * successful call and also on error. Unlike the other callbacks here, onError does not call
     * super.
     */
    public void transferWork() {
        // Parameters come from the static PagingState: channel from getPageNum, workId from
        // getPageSize, and isForWatch as 1 when isHasMore is true, else 0. That state must be
        // filled before this call.
        PostRequest<LzyResponse> post = OkGo.<LzyResponse>post("https://api.appserver.example/social/transWork")
                .params("channel", PagingState.getPageNum())
                .params("workId", PagingState.getPageSize())
                .params("isForWatch", PagingState.isHasMore() ? 1 : 0);

        post.execute(new JsonCallback<LzyResponse>(getView().getContext()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) {
                    return;
                }
                PagingState.reset();
                Bus.INSTANCE.send(new RefreshMyBuyVideoEvent());
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                PagingState.reset();
            }
        });
    }

    public void blockUser() {
        PostRequest<LzyResponse<Object>> post = OkGo.<LzyResponse<Object>>post("https://api.appserver.example/social/black")
                .params("userId", modelInfo.simpleUser.userId)
                .params("type", 2);

        post.execute(new JsonCallback<LzyResponse<Object>>(getView().getContext()) {
            @Override
            public void onSuccess(Response<LzyResponse<Object>> response) {
                if (getView() == null) {
                    return;
                }
                // This posts to the same endpoint as HomeVideoPresenter.reduceRecommendation, but
                // with type 2 and a userId instead of type 1 and a workId.
                Bus.INSTANCE.send(new DeleteCurrentVideoItemEvent(0));
                ToastUtils2.show(getView().getContext(), "已经加入黑名单");
            }

            @Override
            public void onError(Response<LzyResponse<Object>> response) {
                super.onError(response);
            }
        });
    }
}
