/*
 * Loads comment notifications page by page for CommentNoticeFragment and deletes single
 * notifications. A refresh resets pageIndex to 1 and clears comments. Each non-empty page is
 * appended to comments and handed to the view, replacing rows on refresh and appending otherwise,
 * then pageIndex advances. A short or empty page closes load-more as having no more data. Every
 * callback checks getView() first, so a reply that arrives after the view detaches does nothing.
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
import com.bririza.miaomiaovr.message.fragment.CommentNoticeFragment;
import com.bririza.miaomiaovr.model.MsgCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages comment notifications into comments and pushes each page to CommentNoticeFragment.
 */
public class CommentPresenter extends BasePresenter<CommentNoticeFragment> {

    /**
     * The next page to request, starting at 1; it advances only after a non-empty page arrives.
     */
    public int pageIndex = 1;
    public int pageSize = 10;

    /**
     * Every row fetched since the last refresh, in page order.
     */
    public List<MsgCommentInfo> comments = new ArrayList<>();

    public void loadComments(boolean refresh) {
        fetchComments(refresh);
    }

    private void fetchComments(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            comments.clear();
        }
        // pageIndex is read when the request is built, so a second call made before this one
        // returns asks for the same page.
        GetRequest<LzyResponse<List<MsgCommentInfo>>> request = OkGo.<LzyResponse<List<MsgCommentInfo>>>get("https://api.backend.example/message/commentList")
                .params("page", pageIndex)
                .params("pageSize", pageSize);
        request.execute(new JsonCallback<LzyResponse<List<MsgCommentInfo>>>(getView().getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<MsgCommentInfo> data = response.body().data;
                // The rows are added before the size check; an empty page leaves the list
                // unchanged.
                comments.addAll(data);
                if (data.size() > 0) {
                    if (refresh) {
                        getView().setNewData(data);
                    } else {
                        getView().addData(data);
                    }
                    // With pageSize 10, a page of 7 rows is shown and then load-more is closed,
                    // while a full page of 10 leaves it open.
                    if (data.size() < pageSize) {
                        getView().getRefreshView().finishLoadMoreWithNoMoreData();
                    }
                    pageIndex++;
                } else {
                    // An empty refresh still hands the empty list to the view, so the old rows are
                    // replaced.
                    if (refresh) {
                        getView().setNewData(data);
                    }
                    getView().getRefreshView().finishLoadMoreWithNoMoreData();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<MsgCommentInfo>>> response) {
                super.onError(response);
                if (getView() == null) {
                    return;
                }
                // finishLoadMore(false) ends load-more as failed without marking the end of data.
                getView().getRefreshView().finishLoadMore(false);
            }
        });
    }

    /**
     * position is forwarded to refreshData only after the server confirms; comments is not changed
     * here. DialogCallback receives the failure text.
     */
    public void deleteComment(int messageId, int position) {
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
