/*
 * Pages system notices for SysMsgActivity into notices and asks the activity to redraw with
 * showData. A refresh resets pageIndex to 1 and clears the list. Each successful response also
 * posts a ShowRedPointEvent on the bus, even when the page is empty.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.activity.SysMsgActivity;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;
import com.bririza.miaomiaovr.model.event.ShowRedPointEvent;

import java.util.ArrayList;
import java.util.List;

public class SysMsgPresenter extends BasePresenter<SysMsgActivity> {
    public int pageIndex = 1;
    public int pageSize = 10;

    public List<MsgSysNoticeInfo> notices = new ArrayList<>();

    public void loadNotices(boolean refresh) {
        if (refresh) {
            pageIndex = 1;
            notices.clear();
        }
        GetRequest<LzyResponse<List<MsgSysNoticeInfo>>> request = OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://api.backend.example/message/noticeList")
                .params("page", pageIndex)
                .params("pageSize", pageSize);
        // The activity itself is passed as the callback's context, where the fragment presenters
        // pass getActivity().
        request.execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getView()) {

            @Override
            public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                if (getView() == null) {
                    return;
                }
                // The event is sent before the data check, so it fires for empty pages too.
                Bus.INSTANCE.send(new ShowRedPointEvent());
                List<MsgSysNoticeInfo> data = response.body().data;
                // A null or empty page changes nothing: pageIndex stays the same and showData is
                // not called.
                if (data != null && data.size() != 0) {
                    notices.addAll(data);
                    pageIndex++;
                    getView().showData();
                }
            }

            @Override
            public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                super.onError(response);
            }
        });
    }

}
