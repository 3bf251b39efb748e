/*
 * Presenter for the message fragment that makes two separate requests. getRedPoint posts for the
 * new-signal data, caches it in RedPointStore and passes it to the view. loadSysNotice fetches the
 * first page of system notices and shows only the creation date of the first entry. Both build
 * their callbacks from the view's activity, so the view must be attached when either method is
 * called. Each success handler returns early once the view is gone.
 */
package com.bririza.miaomiaovr.message.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.config.RedPointStore;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.message.fragment.MsgFragment;
import com.bririza.miaomiaovr.model.MsgSysNoticeInfo;
import com.bririza.miaomiaovr.model.RedPointInfo;

import java.util.List;

public class PSysMessage extends XPresenter<MsgFragment> {
    // 获取信号接口
    public void getRedPoint() {
        // Sent with no parameters. On failure only the JsonCallback default handling runs, so
        // neither the store nor the view changes.
        OkGo.<LzyResponse<RedPointInfo>>post("https://app.sample.example/message/newSignal")
                .execute(new JsonCallback<LzyResponse<RedPointInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<RedPointInfo>> response) {
                        // A late response after the fragment is detached returns here, which also
                        // skips the RedPointStore update.
                        if (getV()==null) return;
                        RedPointInfo data=response.body().data;
                        // The signal info is cached in RedPointStore before the fragment gets it,
                        // so readers of the holder see the same object.
                        RedPointStore.setRedPointInfo(data);
                        getV().showRedPoint(data);
                    }

                    @Override
                    public void onError(Response<LzyResponse<RedPointInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    public void loadSysNotice(){
        // Only one page of ten is requested, because a single timestamp is all the view receives.
        OkGo.<LzyResponse<List<MsgSysNoticeInfo>>>get("https://app.sample.example/message/noticeList")
                .params("page",1)
                .params("pageSize",10)
                .execute(new JsonCallback<LzyResponse<List<MsgSysNoticeInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                        if (getV()==null) return;
                        List<MsgSysNoticeInfo> data=response.body().data;
                        // Only element 0's createDate is shown. A null or empty list leaves the
                        // view's time as it was.
                        if (data!=null && data.size()>0) {
                            getV().showSysMsgTime(data.get(0).createDate);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<MsgSysNoticeInfo>>> response) {
                        super.onError(response);
                    }
                });
    }


}
