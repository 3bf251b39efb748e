/*
 * Keeps paged user search results for a fragment and lets it follow or unfollow users. load
 * fetches one page for the current keyword, appends it to userList and advances page on success,
 * so callers set keyword first and pass true to restart at page one. setFocus posts a follow
 * change for one row, patches that row's relation in userList, refreshes the fragment and
 * broadcasts events on the bus so other screens can update.
 */
package com.bririza.miaomiaovr.search.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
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

public class PSearchUser extends XPresenter<SearchUserFragment> {

    private final int PageSize = 20;
    /**
     * Next page to request: reset to 1 by a refresh and bumped only after a non-empty page
     * arrives, so a failed or empty load asks for the same page again.
     */
    private int page = 1;

    public String keyword = "";
    public int clickedPosition = -1;

    public List<SearchUserInfo> userList = new ArrayList<>();

    /**
     * Drops setFocus calls while a request is in flight; onFinish clears it after both success and
     * error.
     */
    private boolean isSettingFocus = false;

    public void load(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
            userList.clear();
        }

        OkGo.<LzyResponse<List<SearchUserInfo>>>get("https://api.example/search/searchUser")
                .params("keyword", keyword)
                .params("page", page)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<SearchUserInfo>>>(getV().getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse<List<SearchUserInfo>>> response) {
                        // The fragment may be gone when the response lands, and the view calls
                        // below would throw on a null view.
                        if (getV() == null) {
                            return;
                        }
                        List<SearchUserInfo> data = response.body().data;
                        // An empty or missing page shows the empty tip and leaves page unchanged,
                        // whichever page was requested.
                        if (data == null || data.size() == 0) {
                            getV().showEmptyTip();
                            return;
                        }
                        userList.addAll(data);
                        getV().refreshUserData();
                        page++;
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<SearchUserInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    public void setFocus(int userId, int willFocus, int position) {

        if (isSettingFocus) return;

        isSettingFocus = true;

        OkGo.<LzyResponse>post("https://api.example/social/follow")
                .params("type", willFocus)
                .params("toUserId", userId)
                .execute(new DialogCallback<LzyResponse>(getV().getActivity()) {

                    @Override
                    public void onSuccess(Response<LzyResponse> response) {

                        if (getV() == null) {
                            return;
                        }

                        SearchUserInfo info = userList.get(position);
                        // position indexes userList as it was when the call started; for example
                        // willFocus 1 stores relation 3, and any other value stores 0.
                        info.simpleUser.relation = willFocus == 1 ? 3 : 0;
                        userList.set(position, info);

                        ToastUtils2.showShort(getV().getActivity(), willFocus == 1 ? "已关注" : "取消关注");

                        getV().refreshUserData();
                        // After the local refresh, three events go out: a focus refresh, a user
                        // info refresh, and an UpdateFocusStatus carrying userId, the new followed
                        // state and a constant 1.
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                        Bus.INSTANCE.send(new UpdateFocusStatus(userId, willFocus == 1, 1));
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isSettingFocus = false;
                    }
                });
    }
}
