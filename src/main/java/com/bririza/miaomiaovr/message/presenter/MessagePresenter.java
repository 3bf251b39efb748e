/*
 * Serves MsgFragment with two one-shot requests. loadRedPoint posts for indicator data, stores it
 * in RedPointStore and passes it to the view. loadLatestNotice fetches the first page of system
 * notices only to show the creation date of its first entry. The class keeps no state of its own,
 * and each success callback returns early when the view has detached.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.RedPointStore;
import com.bririza.miaomiaovr.message.fragment.MsgFragment;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;
import com.bririza.miaomiaovr.model.RedPointInfo;

import java.util.List;

public class MessagePresenter extends BasePresenter<MsgFragment> {
    public void loadRedPoint() {
        // A bare POST with no parameters; the type argument is inferred from the declared
        // variable.
        PostRequest<LzyResponse<RedPointInfo>> request = OkGo.post("https://api.backend.example/message/newSignal");
        request.execute(new JsonCallback<LzyResponse<RedPointInfo>>(getView().getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<RedPointInfo>> response) {
                if (getView() == null) {
                    return;
                }
                RedPointInfo redPointInfo = response.body().data;
                // The data is stored in RedPointStore before the view is updated.
                RedPointStore.setRedPointInfo(redPointInfo);
                getView().showRedPoint(redPointInfo);
            }

            @Override
            public void onError(Response<LzyResponse<RedPointInfo>> response) {
                super.onError(response);
            }
        });
    }

    public void loadLatestNotice() {
        // Always page 1 with size 10, and only the first element is read.
        GetRequest<LzyResponse<List<MsgSysNoticeInfo>>> request = OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://api.backend.example/message/noticeList")
                .params("page", 1)
                .params("pageSize", 10);

        request.execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getView().getActivity()) {

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                List<MsgSysNoticeInfo> data = response.body().data;
                // A null or empty list leaves the view's time untouched.
                if (data != null && data.size() > 0) {
                    getView().showSysMsgTime(data.get(0).createDate);
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                super.onError(response);
            }
        });
    }
}
