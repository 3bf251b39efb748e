/*
 * Drives the user tab of search. loadUsers fetches paged results for the public keyword into the
 * shared users list, which the fragment reads when told to refresh. followUser posts a wanted
 * relation for one user, updates that entry in users, and broadcasts three refresh events over the
 * bus. keyword must be set before loadUsers, and followUser's position must index into users.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.SearchUserInfo;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;
import com.bririza.miaomiaovr.search.fragment.SearchUserFragment;

import java.util.ArrayList;
import java.util.List;

public class SearchUserPresenter extends BasePresenter<SearchUserFragment> {

    private final int pageSize = 20;
    /**
     * Holds the next page to request. It advances only after a non-empty page arrives, so an empty
     * or failed load asks for the same page again next time.
     */
    private int page = 1;

    public String keyword = "";
    public int selectedPosition = -1;
    public List<SearchUserInfo> users = new ArrayList<>();

    /**
     * Set when a follow request starts and cleared in onFinish, so taps made during a request are
     * dropped.
     */
    private boolean requesting = false;

    public void loadUsers(boolean isFresh) {
        // A refresh resets the page but not the list. users is cleared only once page 1 returns
        // data, so an empty refresh leaves the old results showing.
        if (isFresh) {
            page = 1;
        }
        GetRequest<LzyResponse<List<SearchUserInfo>>> lzyResponseGetRequest = OkGo.<LzyResponse<List<SearchUserInfo>>>get("https://api.vr-app.example/search/searchUser")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", pageSize);


        lzyResponseGetRequest.execute(new JsonCallback<LzyResponse<List<SearchUserInfo>>>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<SearchUserInfo>>> response) {
                // The fragment may have detached before the response arrives, and then the result
                // is dropped.
                if (getView() == null) {
                    return;
                }
                List<SearchUserInfo> list = response.body().data;
                if (list == null || list.size() == 0) {
                    getView().finishLoadMore();
                    return;
                }

                // This reads the page field when the callback runs. Page 1 replaces the list, and
                // later pages append.
                if (page == 1) {
                    users.clear();
                }

                users.addAll(list);
                getView().refreshUserData();
                page++;

            }

            @Override
            public void onError(Response<LzyResponse<List<SearchUserInfo>>> response) {
                super.onError(response);
            }
        });

    }

    /**
     * type is the relation wanted after the call, and position is the index of the user in users.
     */
    public void followUser(int toUserId, int type, int position) {
        //type 是想要达到的目标
        if (requesting) {
            return;
        }
        requesting = true;

        PostRequest<LzyResponse> postRequest = OkGo.<LzyResponse>post("https://api.vr-app.example/social/follow")
                .params("type", type)
                .params("toUserId", toUserId);
        postRequest.execute(new DialogCallback<LzyResponse>(getView().getActivity()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                SearchUserInfo searchUserInfo = users.get(position);
                // The new relation is written into the stored entry so the next bind shows the
                // right button state. For example, 1 shows the button as followed and disabled.
                searchUserInfo.simpleUser.relation = type;
                users.set(position, searchUserInfo);
                ToastUtils2.show(getView().getActivity(), type == 1 ? "已关注" : "取消关注");
                getView().refreshUserData();
                // Other screens learn of the change through these bus events. The last one carries
                // the user id and whether it is now followed.
                com.eightbitlab.rxbus.Bus.INSTANCE.send(new RefreshFocusEvent());
                com.eightbitlab.rxbus.Bus.INSTANCE.send(new RefreshUserInfoEvent());
                com.eightbitlab.rxbus.Bus.INSTANCE.send(new UpdateFocusStatus(toUserId, type == 1));
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }

            @Override
            public void onFinish() {
                // onFinish runs after either success or error, so the follow lock is released in
                // both cases.
                super.onFinish();
                requesting = false;
            }
        });

    }

}
