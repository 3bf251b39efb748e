/*
 * Loads reward notices page by page for the fragment and deletes single messages. loadData goes
 * through loadNotice, which resets paging on a refresh and requests page number `page` with
 * PageSize rows. Received rows are added to multiItemList. A refresh hands the view the whole
 * list, a load-more hands it only the new rows, and page moves on. page and multiItemList are kept
 * between calls, so each load-more relies on the page left by the previous load. delete tells the
 * view to refresh the row only after the server confirms.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.ShangNoticeFragment;
import com.bririza.miaomiaovr.model.MsgShangInfo;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class PShangNotice extends XPresenter<ShangNoticeFragment> {

    /**
     * Next page to request: starts at 1 and goes back to 1 on every refresh.
     */
    public int page = 1;
    public int PageSize = 10;
    /**
     * Rows collected since the last refresh, in arrival order.
     */
    public List<MsgShangInfo> multiItemList = new ArrayList<>();

    public void loadData(boolean isRefresh) {
        loadNotice(isRefresh);
    }

    /**
     * 获取系统通知状态
     */
    private void loadSysNotice(boolean isRefresh) {
        // Asks for just the first notice (page 1, size 1) and does nothing with a successful
        // reply.
        OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://app.catvr.example/message/noticeList")
                .params("page", 1)
                .params("pageSize", 1)
                .execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * @param isRefresh 是否刷新
     */
    private void loadNotice(boolean isRefresh) {
        // Clearing before the request keeps a refresh from showing rows of the previous load and
        // makes page 1 the one requested.
        if (isRefresh) {
            page = 1;
            multiItemList.clear();
        }
        OkGo.<LzyResponse<List<MsgShangInfo>>>get("https://app.catvr.example/message/rewardList")
                .params("page", page)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<MsgShangInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgShangInfo>>> response) {
                        // When the view is already gone, the rows are not stored and page stays
                        // unchanged.
                        if (getV() == null) {
                            return;
                        }
                        multiItemList.addAll(response.body().data);
                        if (multiItemList != null && multiItemList.size() != 0) {
                            // On a refresh the view gets the whole collected list; otherwise
                            // addData gets only this reply's rows.
                            if (isRefresh) {
                                getV().setNewData(multiItemList);
                            } else {
                                getV().addData(response.body().data);
                            }
                            // Example with PageSize 10: after page 1 returns rows, page becomes 2,
                            // which the next load-more requests.
                            page++;
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgShangInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 删除消息
     */
    public void delete(int messageId, int position) {
        // refreshData receives the position captured when delete was called, once the server
        // reports success.
        OkGo.<LzyResponse>post("https://app.catvr.example/message/delete")
                .params("messageId", messageId)
                .execute(new DialogCallback<LzyResponse>(getV().getActivity(), "删除失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }
                        getV().refreshData(position);
                    }

                    // Errors go to the base callback's handling, and a failed delete leaves the
                    // row on screen.
                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });

    }
}
