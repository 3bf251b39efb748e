/*
 * Loads report categories for a work and submits the chosen ones. loadItems fetches the category
 * list, appends it to items and asks ReportActivity to show the data. submitReport posts workId
 * with the selected ids and calls reportOk on success. workId must be set before submitReport,
 * since it is sent as it stands.
 */
package com.bririza.miaomiaovr.report.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.ReportInfo;
import com.bririza.miaomiaovr.report.activity.ReportActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportPresenter extends BasePresenter<ReportActivity> {
    public List<ReportInfo> items = new ArrayList<>();
    public int workId;

    public void loadItems(){
        OkGo.<LzyResponse<List<ReportInfo>>>get("https://backend.example/feedback/itemList").execute(new DialogCallback<LzyResponse<List<ReportInfo>>>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<ReportInfo>>> response) {
                super.onSuccess(response);
                // The view may be detached by the time the response arrives; the check skips the
                // UI update in that case.
                if (getView() == null){
                    return;
                }
                List<ReportInfo> list = response.body().data;
                // A missing or empty list leaves items untouched and showData is not called.
                if (list != null && list.size() != 0){
                    // Results are appended to items; nothing clears the list first.
                    items.addAll(list);
                    getView().showData();
                }
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse<List<ReportInfo>>> response) {
                super.onError(response);
            }
        });
    }

    public void submitReport(String itemIds){
        PostRequest<LzyResponse> request = OkGo.post("https://backend.example/feedback/tipOff");
        request.params("workId",workId);
        // tipOffIds carries all selected ids as one string, passed through unchanged.
        request.params("tipOffIds",itemIds);
        request.execute(new DialogCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                super.onSuccess(response);
                // Without a view, success is not reported to the screen.
                if (getView() == null){
                    return;
                }
                getView().reportOk();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }
}
