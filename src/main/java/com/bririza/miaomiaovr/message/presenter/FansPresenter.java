/*
 * Loads new-follower notifications page by page for FansNoticeFragment, follows or unfollows a
 * fan, and deletes notifications. Paging uses pageIndex and fans the same way the comment
 * presenter does. The requesting flag lets only one follow request run at a time. On success,
 * followUser rewrites the relation of each matching fan, refreshes the row and posts three bus
 * events. deleteFan removes the row locally before it sends the delete request.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.FansNoticeFragment;
import com.bririza.miaomiaovr.model.MsgFansInfo;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages new-follower notifications and handles follow-back and delete for FansNoticeFragment.
 */
public class FansPresenter extends BasePresenter<FansNoticeFragment> {

    public int pageIndex = 1;
    public int pageSize = 10;
    public List<MsgFansInfo> fans = new ArrayList<>();
    /**
     * True while a follow request is in flight; onFinish clears it.
     */
    private boolean requesting = false;

    public void loadFans(boolean refresh) {
        fetchFans(refresh);
    }

    private void fetchFans(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            fans.clear();
        }
        GetRequest<LzyResponse<List<MsgFansInfo>>> request = OkGo.<LzyResponse<List<MsgFansInfo>>>get("https://api.backend.example/message/fansList")
                .params("page", pageIndex)
                .params("pageSize", pageSize);

        request.execute(new JsonCallback<LzyResponse<List<MsgFansInfo>>>(getView().getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgFansInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<MsgFansInfo> data = response.body().data;
                // An empty page adds nothing, so appending before the size check leaves fans
                // unchanged.
                fans.addAll(data);
                if (data.size() > 0) {
                    if (refresh) {
                        getView().setNewData(data);
                    } else {
                        getView().addData(data);
                    }
                    if (data.size() < pageSize) {
                        getView().getRefreshView().finishLoadMoreWithNoMoreData();
                    }
                    pageIndex++;
                } else {
                    // Unlike the comment and reward presenters, an empty refresh does not call
                    // setNewData, so the view keeps whatever rows it already had.
                    getView().getRefreshView().finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<MsgFansInfo>>> response) {
                super.onError(response);
                if (getView() == null) {
                    return;
                }
                // A failed load also closes load-more as having no more data, not as failed.
                getView().getRefreshView().finishLoadMoreWithNoMoreData();
            }
        });
    }

    public void followUser(int toUserId, int relation, int position) {
        // Ignores calls made while an earlier follow request is still pending.
        if (requesting) {
            return;
        }
        requesting = true;
        int type = 0;
        // Relation 0 or 2 maps to type 1; every other value, including 1 and 3, maps to type 0.
        // For example, relation 3 sends type 0 and relation 2 sends type 1.
        switch (relation) {
            case 0:
            case 2: {
                type = 1;
                break;
            }
        }
        // The type that was sent also becomes the fan's stored relation, so after a follow call
        // the fan holds only 0 or 1.
        int newRelation = type;
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.backend.example/social/follow")
                .params("type", type)
                .params("toUserId", toUserId);
        request.execute(new JsonCallback<LzyResponse>(getView().getActivity(), "操作失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) {
                    return;
                }
                // Every entry with this userId is updated, not only the one at position.
                for (int i = 0; i < fans.size(); i++) {
                    if (fans.get(i).userId == toUserId) {
                        fans.get(i).relation = newRelation;
                    }
                }
                getView().refreshAdapter(position);
                // The flag is true only when type 1 was sent.
                Bus.INSTANCE.send(new UpdateFocusStatus(toUserId, newRelation == 1));
                Bus.INSTANCE.send(new RefreshFocusEvent());
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // The flag is reset in onFinish, not onSuccess, so the guard is released after an
                // error as well.
                requesting = false;
            }

            @Override
            public void onError(Response<LzyResponse> response) {

            }
        });
    }

    public void deleteFan(int messageId, int position) {

        // The row is removed from fans and refreshed in the view before the server replies.
        // position must be a valid index in fans, or remove throws IndexOutOfBoundsException.
        fans.remove(position);
        getView().refreshData(position);

        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.backend.example/message/delete")
                .params("messageId", messageId);
        request.execute(new DialogCallback<LzyResponse>(getView().getActivity(), "删除失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

}
