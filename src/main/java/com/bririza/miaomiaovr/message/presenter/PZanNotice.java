/*
 * Presenter for the like-notification list, which pages through the like list into multiItemList.
 * loadData is the public entry and calls loadNotice directly. A refresh resets page to 1 and
 * empties the list before the request, while a load-more reuses the current page. page advances
 * only after a non-empty page arrives, so a failed or empty load-more asks for the same page again
 * next time. delete removes one message on the server and then removes the entry at the given
 * position from the shared list.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.ZanNoticeFragment;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;
import com.bririza.miaomiaovr.model.MsgZanInfo;

import java.util.ArrayList;
import java.util.List;

public class PZanNotice extends XPresenter<ZanNoticeFragment> {

    /**
     * 1-based number of the next page to request. A refresh resets it and each non-empty response
     * increments it.
     */
    public int page=1;
    public int PageSize=10;

    /**
     * Holds every item loaded across pages. delete indexes it with the same position it passes to
     * the view's refreshData, so list order must match the view's rows.
     */
    public List<MsgZanInfo> multiItemList = new ArrayList<>();

    public void loadData(boolean isRefresh){
        loadNotice(isRefresh);
    }

    private void loadSysNotice(boolean isRefresh){
        OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://app.sample.example/message/noticeList")
                .params("page",1)
                .params("pageSize",1)
                .execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                        if (getV()==null) return;
                        List<MsgSysNoticeInfo> data=response.body().data;
                        if (data!=null) {
                            data.size();
                        }
                        loadNotice(isRefresh);
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                        super.onError(response);
                        loadNotice(isRefresh);
                    }
                });
    }

    /**
     * Clearing happens before the request is sent, so if a refresh comes back empty the view is
     * handed the emptied list.
     */
    private void loadNotice(boolean isRefresh){
        if (isRefresh) {
            page = 1;
            multiItemList.clear();
        }
        // Example: after two full pages page is 3, so a load-more requests page 3 with pageSize
        // 10.
        OkGo.<LzyResponse<List<MsgZanInfo>>>get("https://app.sample.example/message/likeList")
                .params("page",page)
                .params("pageSize",PageSize)
                .execute(new JsonCallback<LzyResponse<List<MsgZanInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgZanInfo>>> response) {
                        if (getV()==null) return;
                        // Items are appended before the emptiness check, so on refresh
                        // multiItemList already holds the whole first page when it goes to
                        // setNewData.
                        multiItemList.addAll(response.body().data);
                        // An empty page returns without touching the page counter; a refresh
                        // still hands the empty list to the view.
                        if (response.body().data == null || response.body().data.size() == 0) {
                            if (isRefresh) {
                                getV().setNewData(multiItemList);
                            }
                            return;
                        }
                        // A refresh hands the view the whole accumulated list, while a load-more
                        // passes only the new page for the view to append.
                        if (isRefresh) {
                            getV().setNewData(multiItemList);
                        } else {
                            getV().addData(response.body().data);
                        }
                        // This is the only place page advances. Errors and empty pages leave it
                        // unchanged.
                        page++;
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgZanInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The local entry is removed only after the server confirms the delete and only while the view
     * is attached. DialogCallback is given the message to show when the delete fails.
     */
    public void delete(int messageId,int position){
        OkGo.<LzyResponse>post("https://app.sample.example/message/delete")
                .params("messageId",messageId)
                .execute(new DialogCallback<LzyResponse>(getV().getActivity(),"删除失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV()==null) return;
                        // Removing by index shifts the later items down one place, and the view is
                        // told the same position so its rows stay aligned.
                        multiItemList.remove(position);
                        getV().refreshData(position);
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
