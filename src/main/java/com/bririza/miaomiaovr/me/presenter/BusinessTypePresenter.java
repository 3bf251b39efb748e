/*
 * Loads the list of business types for the business-type screen and saves the user's chosen types
 * to the profile. The view reads busiTypes after loadTypes is called. Each callback returns early
 * if the view has already gone.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.BusinessTypeActivity;
import com.bririza.miaomiaovr.view.ball.business.bean.BallInfo;

import java.util.ArrayList;
import java.util.List;

public class BusinessTypePresenter extends BasePresenter<BusinessTypeActivity> {

    /**
     * Shared with the view. Each successful load appends to this list and nothing here clears it,
     * so loading twice repeats the entries.
     */
    public List<String> busiTypes = new ArrayList<>();

    public void loadBusinessTypes() {
        OkGo.<LzyResponse<List<String>>>get("https://api.app.example/user/base/busiTypeList").execute(new DialogCallback<LzyResponse<List<String>>>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<String>>> response) {
                super.onSuccess(response);

                if (getView() == null) {
                    return;
                }

                // The server's list is appended as received.
                busiTypes.addAll(response.body().data);
                getView().loadTypes();

            }

            @Override
            public void onError(Response<LzyResponse<List<String>>> response) {
                super.onError(response);
            }
        });
    }

    public void changeBusinessTypes(List<BallInfo> selectedBallList) {
        // The chosen names are joined with a full-width comma.
        String busiTypeString = "";
        for (BallInfo ballInfo : selectedBallList) {
            busiTypeString += ballInfo.name + "，";
        }
        // The substring drops the trailing separator, so ["A","B"] becomes "A，B，" and then "A，B".
        // An empty selection makes the substring throw StringIndexOutOfBoundsException, so the
        // list must be non-empty.
        OkGo.<LzyResponse>post("https://api.app.example/user/base/changeProfile")
                .params("busiType", busiTypeString.substring(0, busiTypeString.length() - 1))
                .execute(new JsonCallback<LzyResponse>(getView(), "修改失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {


                        if (getView() == null) {
                            return;
                        }
                        // Success does not call super, so only the view's own handler runs.
                        getView().onSaveSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
