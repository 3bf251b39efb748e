/*
 * Loads reward notifications page by page for ShangNoticeFragment and deletes them. A refresh
 * resets pageIndex to 1 and clears rewards. Each non-empty page is appended to rewards, replaces
 * or extends the view's rows depending on refresh, and advances pageIndex. End of data is reported
 * through the view's setNoMoreData, while a failed load calls finishLoadMore(false) on the refresh
 * view.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.ShangNoticeFragment;
import com.bririza.miaomiaovr.model.MsgShangInfo;

import java.util.ArrayList;
import java.util.List;

public class ShangPresenter extends BasePresenter<ShangNoticeFragment> {
    /**
     * The next page to fetch; it advances only after a non-empty page.
     */
    public int pageIndex = 1;
    public int pageSize = 10;

    /**
     * The rows gathered since the last refresh.
     */
    public List<MsgShangInfo> rewards = new ArrayList<>();

    public void loadRewards(boolean refresh) {
        fetchRewards(refresh);
    }

    private void fetchRewards(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            rewards.clear();
        }
        GetRequest<LzyResponse<List<MsgShangInfo>>> request = OkGo.<LzyResponse<List<MsgShangInfo>>>get("https://api.backend.example/message/rewardList")
                .params("page", pageIndex)
                .params("pageSize", pageSize);

        request.execute(new JsonCallback<LzyResponse<List<MsgShangInfo>>>(getView().getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgShangInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<MsgShangInfo> data = response.body().data;
                // An empty page adds nothing here.
                rewards.addAll(data);
                if (data.size() > 0) {
                    if (refresh) {
                        getView().setNewData(data);
                    } else {
                        getView().addData(data);
                    }
                    // A short page, for example 4 rows with pageSize 10, is shown and then marked
                    // as the last.
                    if (data.size() < pageSize) {
                        getView().setNoMoreData();
                    }
                    pageIndex++;
                } else {
                    // On refresh, an empty page still replaces the view's rows with the empty
                    // list.
                    if (refresh) {
                        getView().setNewData(data);
                    }
                    getView().setNoMoreData();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<MsgShangInfo>>> response) {
                super.onError(response);
                if (getView() == null) {
                    return;
                }
                // Marks this load as failed without declaring the end of data.
                getView().getRefreshView().finishLoadMore(false);
            }
        });
    }

    /**
     * The view's refreshData(position) runs only after a successful reply; rewards is left as it
     * is here.
     */
    public void deleteReward(int messageId, int position) {
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.backend.example/message/delete")
                .params("messageId", messageId);
        request.execute(new DialogCallback<LzyResponse>(getView().getActivity(), "删除失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() == null) {
                    return;
                }
                getView().refreshData(position);
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }
}
