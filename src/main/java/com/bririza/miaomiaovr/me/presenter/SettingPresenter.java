/*
 * Requests the logged-in user for the settings activity; the success handler reads nothing from
 * the response, so the call changes no state here and only JsonCallback's own handling takes
 * effect.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.SettingActivity;
import com.bririza.miaomiaovr.model.UserInfo;

public class SettingPresenter extends BasePresenter<SettingActivity> {

    public void loadUserInfo() {
        OkGo.<LzyResponse<UserInfo>>get("https://app.example/user/base/getLoginUser")
                .execute(new JsonCallback<LzyResponse<UserInfo>>(getView()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<UserInfo>> response) {
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<UserInfo>> response) {
                        // Errors go entirely to JsonCallback's default handling; nothing is added
                        // on top.
                        super.onError(response);

                    }
                });
    }
}
