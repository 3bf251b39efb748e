/*
 * Lets a user pick business types. loadItems fetches the available type names into typeList and
 * then tells the activity to show them, and submit joins the chosen names into one string and
 * posts it as a profile change. On success the activity's onSaveSuccess is called.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.BusinessTypeActivity;
import com.bririza.miaomiaovr.view.ball.business.bean.BallInfo;

import java.util.ArrayList;
import java.util.List;

public class PBusinessType extends XPresenter<BusinessTypeActivity> {
    /**
     * Only ever appended to, never cleared here, so calling loadItems twice lists every type
     * twice.
     */
    public List<String> typeList = new ArrayList<>();

    public void loadItems() {
        // DialogCallback is given the activity, and the response is passed on only while the view
        // is still attached.
        OkGo.<LzyResponse<List<String>>>get("https://api.vrvideo.example/user/base/busiTypeList").execute(new DialogCallback<LzyResponse<List<String>>>(getV()) {
            @Override
            public void onSuccess(Response<LzyResponse<List<String>>> response) {
                if (getV() == null) {
                    return;
                }

                typeList.addAll(response.body().data);
                getV().loadTypes();
            }

            @Override
            public void onError(Response<LzyResponse<List<String>>> response) {
                super.onError(response);
            }
        });
    }

    public void submit(List<BallInfo> list) {
        // Joins names with a full-width comma. For example, "A" and "B" give "A，B，", which becomes
        // "A，B" once the last character is cut off. An empty list sends "".
        String result = "";
        for (BallInfo item : list) {
            result += item.name + "，";
        }

        PostRequest request = OkGo.post("https://api.vrvideo.example/user/base/changeProfile");
        // drop the trailing separator
        request.params("busiType", result.isEmpty() ? result : result.substring(0, result.length() - 1))
                .execute(new JsonCallback<LzyResponse>(getV(), "修改失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getV() == null) {
                            return;
                        }

                        // The activity is notified only on success; failure goes to the superclass
                        // with the "修改失败" message.
                        getV().onSaveSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
