/*
 * Loads fan notifications page by page, follows or unfollows a listed user, and deletes messages.
 * page, newList and isSettingFocus are kept between calls. loadData goes through loadNotice, which
 * resets paging on a refresh, requests a page, and either replaces the view's data with newList or
 * adds only the new rows before page moves on. setFocus sends one follow request at a time. On
 * success it rewrites relation on matching rows, refreshes the view and posts three bus events.
 * delete removes the row on screen before the server request is sent.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.FansNoticeFragment;
import com.bririza.miaomiaovr.model.MsgFansInfo;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;
import com.bririza.miaomiaovr.model.event.RefreshFocusEvent;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.model.event.UpdateFocusStatus;

import java.util.ArrayList;
import java.util.List;

public class PFansNotice extends XPresenter<FansNoticeFragment> {
    public int page = 1;
    public int PageSize = 10;
    public List<MsgFansInfo> newList = new ArrayList<>();
    /**
     * True while a follow request is in flight; it is set before the request and cleared in
     * onFinish.
     */
    private boolean isSettingFocus = false;

    public void loadData(boolean isRefresh) {
        loadNotice(isRefresh);
    }


    /**
     * 获取未读状态
     */
    private void loadSysNotice(boolean isRefresh) {
        // Only the error path acts: after the base handling it calls loadNotice with the same
        // isRefresh, if the view still exists; a successful result is ignored.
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
                        if (getV() == null) {
                            return;
                        }
                        loadNotice(isRefresh);
                    }
                });
    }

    private void loadNotice(boolean isRefresh) {
        // Resetting before the request makes the page param send 1 and keeps new rows from being
        // appended to old ones.
        if (isRefresh) {
            page = 1;
            newList.clear();
        }
        OkGo.<LzyResponse<List<MsgFansInfo>>>get("https://app.catvr.example/message/fansList")
                .params("page", page)
                .params("pageSize", PageSize)
                .execute(new JsonCallback<LzyResponse<List<MsgFansInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgFansInfo>>> response) {
                        // A reply that arrives after the view is gone changes neither the list nor
                        // page.
                        if (getV() == null) {
                            return;
                        }
                        newList.addAll(response.body().data);
                        // This checks the new page, so an empty page leaves page where it is.
                        if (response.body().data != null && response.body().data.size() != 0) {
                            // Example with PageSize 10: a refresh gets 10 rows, the view receives
                            // the whole 10-row list and page becomes 2; a later load-more of page
                            // 2 passes only its own rows to addData.
                            if (isRefresh) {
                                getV().setNewData(newList);
                            } else {
                                getV().addData(response.body().data);
                            }
                            page++;
                        } else if (isRefresh) {
                            getV().setNewData(newList);
                        }

                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgFansInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * @param relation  判断当前关注状态
     */
    public void setFocus(int userId, int relation, int position) {
        // A second tap while a request is pending returns at once, so at most one follow request
        // from this presenter is in flight.
        if (isSettingFocus) {
            return;
        }
        isSettingFocus = true;
        // relation 3 sends type 0; any other value sends type 1. Example: relation 2 sends type 1.
        int willFocus = relation == 3 ? 0 : 1;
        OkGo.<LzyResponse>post("https://app.catvr.example/social/follow")
                .params("type", willFocus)
                .params("toUserId", userId)
                .execute(new JsonCallback<LzyResponse>(getV().getActivity(), "操作失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }

                        // Every row whose userId matches is updated, though the view is told to
                        // refresh only the given position.
                        for (int i = 0; i < newList.size(); i++) {
                            if (newList.get(i).userId == userId) {
                                // The inverse mapping: type 1 stores relation 3 and type 0 stores
                                // relation 2, so a row with relation 3 becomes 2 after success.
                                newList.get(i).relation = willFocus == 1 ? 3 : 2;
                            }
                        }

                        getV().refreshAdapter(position);
                        // The events go out only after the local list and view are updated; the
                        // boolean is true when type 1 (follow) was sent.
                        Bus.INSTANCE.send(new UpdateFocusStatus(userId, willFocus == 1, 1));
                        Bus.INSTANCE.send(new RefreshFocusEvent());
                        Bus.INSTANCE.send(new RefreshUserInfoEvent());
                    }

                    // Errors here go through the base callback's handling.
                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after either success or error, so the flag is cleared in
                        // both cases and the next tap can send a request.
                        isSettingFocus = false;
                    }
                });
    }

    /**
     * 删除消息
     */
    public void delete(int messageId, int position) {
        // position must still index newList here, because the row is taken out of the list and the
        // view before the request is sent and the screen does not wait for the server.
        newList.remove(position);
        this.getV().refreshData(position);
        OkGo.<LzyResponse>post("https://app.catvr.example/message/delete")
                .params("messageId", messageId)
                .execute(new DialogCallback<LzyResponse>(getV().getActivity(), "删除失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        // Nothing more to do on success, because the row was already removed
                        // before the request.
                        if (getV() == null) {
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
