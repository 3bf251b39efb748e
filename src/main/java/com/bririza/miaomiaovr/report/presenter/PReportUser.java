/*
 * Drives the user-report screen. loadData fetches the same list of report reasons into reportList
 * and asks the view to show them. submit posts the chosen reason ids for userId along with an
 * empty extraContent, then calls reportOk on the view. Both requests use a DialogCallback bound to
 * the current view. Each success handler does nothing if the view is already gone.
 */
package com.bririza.miaomiaovr.report.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.ReportInfo;
import com.bririza.miaomiaovr.report.activity.ReportUserActivity;

import java.util.ArrayList;
import java.util.List;

public class PReportUser extends XPresenter<ReportUserActivity> {
    /**
     * This is sent as userId in submit, and it stays 0 unless the caller sets it before
     * submitting.
     */
    public int userId;
    public List<ReportInfo> reportList = new ArrayList<>();

    public void loadData() {
        OkGo.<LzyResponse<List<ReportInfo>>>get("https://api.example/feedback/itemList")
                .execute(new DialogCallback<LzyResponse<List<ReportInfo>>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ReportInfo>>> response) {
                        if (getV() == null) {
                            return;
                        }

                        List<ReportInfo> reportInfoList = response.body().data;
                        // A null or empty reason list skips both the append and showData.
                        if (reportInfoList != null && reportInfoList.size() != 0) {
                            // Reasons are appended, so calling loadData again duplicates the
                            // entries that are already in the list.
                            reportList.addAll(reportInfoList);
                            getV().showData();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ReportInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * The str value goes out unchanged as tipOffIds, while extraContent is always sent with no
     * text.
     */
    public void submit(String str) {
        OkGo.<LzyResponse>post("https://api.example/feedback/tipOff")
                .params("userId", userId)
                .params("tipOffIds", str)
                .params("extraContent", "")
                .execute(new DialogCallback<LzyResponse>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }
                        getV().reportOk();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
