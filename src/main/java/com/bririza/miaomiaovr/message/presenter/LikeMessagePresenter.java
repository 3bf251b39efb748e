/*
 * Loads paged "like" notifications into a ZanNoticeFragment view and deletes single messages. A
 * refresh resets the page state and then fetches page 1. On success, the items are appended to
 * likeList and either replace or extend the view's list, and page advances only when items came
 * back. Load-more is closed when a page is short, is empty or fails.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.ZanNoticeFragment;
import com.bririza.miaomiaovr.model.MsgZanInfo;

import java.util.ArrayList;
import java.util.List;

public class LikeMessagePresenter extends BasePresenter<ZanNoticeFragment> {
    /**
     * One-based number of the next page to request; it only moves forward after a non-empty
     * response.
     */
    public int page = 1;
    public int pageSize = 10;
    /**
     * Collects every item received since the last refresh; the view is given each page's items
     * separately, not this list.
     */
    public List<MsgZanInfo> likeList = new ArrayList<>();

    public void refresh(boolean isRefresh) {
        loadLikes(isRefresh);
    }

    private void loadLikes(final boolean isRefresh) {
        if(isRefresh)
        {
            // Reset before the request is built so that a refresh always asks for page 1 with no
            // stale items left.
            page=1;
            likeList.clear();
        }
        OkGo.<LzyResponse<List<MsgZanInfo>>>get("https://app.example/message/likeList")
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(new JsonCallback<LzyResponse<List<MsgZanInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgZanInfo>>> response) {
                        // The view may have detached while the request was in flight.
                        if (getView() == null) return;
                        List<MsgZanInfo> data = response.body().data;
                        likeList.addAll(data);
                        if (data.size() > 0) {
                            if(isRefresh)
                            {
                                getView().setNewData(data);
                            }
                            else
                            {
                                getView().addData(data);
                            }

                            // With pageSize 10 and 7 items returned, no more pages are offered,
                            // although page still increments below.
                            if (data.size() < pageSize) {
                                getView().getRefreshView().finishLoadMoreWithNoMoreData();
                            }
                            page++;
                        } else {
                            getView().getRefreshView().finishLoadMoreWithNoMoreData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgZanInfo>>> response) {
                        super.onError(response);
                        // Any failed request also stops further load-more, the same as running out
                        // of data.
                        getView().getRefreshView().finishLoadMoreWithNoMoreData();
                    }
                });
    }

    //删除消息记录
    public void deleteMessage(int messageId, final int position) {
        // Position is the list index handed to refreshData after a successful delete; the empty
        // onError override does not call super, so failures trigger nothing here.
        OkGo.<LzyResponse>post("https://app.example/message/delete").params("messageId", messageId).execute(new DialogCallback<LzyResponse>(getView().getActivity(), "删除失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if (getView() == null) return;
                getView().refreshData(position);
            }

            @Override
            public void onError(Response<LzyResponse> response) {
            }
        });
    }

}
