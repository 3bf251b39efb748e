/*
 * Loads comment notices page by page for the fragment and deletes single messages. loadData goes
 * through loadNotice, which resets paging on a refresh and then requests page number `page` with
 * PageSize rows. On success the rows are added to multiItemList. A refresh then hands the view the
 * whole list, a load-more hands it only the new rows, and page moves on. page and multiItemList
 * are kept between calls, so a load-more depends on the previous load having left page on the next
 * number. delete tells the view to refresh the row only after the server confirms.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.CommentNoticeFragment;
import com.bririza.miaomiaovr.model.MsgCommentInfo;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;

import java.util.ArrayList;
import java.util.List;

public class PCommentNotice extends XPresenter<CommentNoticeFragment> {

    /**
     * Next page to request: starts at 1, goes back to 1 on a refresh and rises by one after each
     * non-empty page.
     */
    public int page = 1;
    public int PageSize = 10;
    /**
     * Every row received since the last refresh, in arrival order.
     */
    public List<MsgCommentInfo> multiItemList = new ArrayList<>();

    public void loadData(boolean isRefresh) {
        loadNotice(isRefresh);
    }

    /**
     * 获取系统通知状态
     */
    private void loadSysNotice(boolean isRefresh) {
        // Asks only for the first notice (page 1, size 1) and ignores a successful result; errors
        // go through the base callback's handling.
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
        // The reset must come before the request is built, so the page param sends 1 and the new
        // rows are not appended to old ones.
        if (isRefresh) {
            page = 1;
            multiItemList.clear();
        }
        OkGo.<LzyResponse<List<MsgCommentInfo>>>get("https://app.catvr.example/message/commentList")
                .params("page", page)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<MsgCommentInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                        // The reply can arrive after the view is gone; a null getV() skips every
                        // view update and leaves page unchanged.
                        if (getV() == null) {
                            return;
                        }
                        multiItemList.addAll(response.body().data);
                        // This checks the new page, not the whole collected list, so an empty
                        // page leaves page where it is and the same page is requested again.
                        if (response.body().data != null && response.body().data.size() != 0) {
                            // Example with PageSize 10: a refresh requests page 1 and gets 10
                            // rows, the list holds 10 and page becomes 2, so the next load-more
                            // requests page 2.
                            if (isRefresh) {
                                getV().setNewData(multiItemList);
                            } else {
                                getV().addData(response.body().data);
                            }
                            page++;
                        } else if (isRefresh) {
                            getV().setNewData(multiItemList);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 删除消息
     */
    public void delete(int messageId, int position) {
        // The captured position is passed to refreshData only after the server reports success.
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

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

}
