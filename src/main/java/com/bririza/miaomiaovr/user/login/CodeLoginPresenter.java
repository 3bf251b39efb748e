/*
 * Logs a user in with phone number, SMS code and invite code, and adds the device model,
 * manufacturer and stored area and city to the request. On success it sets BaseConfig.token,
 * persists the user info and token through UserStore, broadcasts RefreshUserInfoEvent and has the
 * view navigate to the main screen with the user id. A private helper posts a push client id with
 * a JsonCallback.
 */
package com.bririza.miaomiaovr.user.login;

import android.content.Context;

import com.android.base.BaseConfig;
import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.DeviceUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.user.activity.CodeLoginActivity;

public class CodeLoginPresenter extends BasePresenter<CodeLoginActivity> {

    public void login(String phone, String code, final String inviteCode){
        // Area and city are read from CityStore at call time with the view as context and are sent
        // exactly as returned.
        String area = CityStore.getAreaName(getView());
        String city = CityStore.getCityName(getView());
        PostRequest<LzyResponse<UserInfo>> request = OkGo.<LzyResponse<UserInfo>>post("https://api.example/user/base/mobileLogin")
                .params("mobile", phone).params("code", code).params("inviteCode", inviteCode)
                .params("phoneType", DeviceUtils.getModel()).params("phoneProducer", DeviceUtils.getManufacturer())
                .params("area", area).params("city", city);
        request.execute(new DialogCallback<LzyResponse<UserInfo>>(getView(), "登录失败") {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                super.onSuccess(response);
                if(getView() == null){
                    return;
                }
                // The global token is set before saving and before the event, so anything that
                // reads BaseConfig.token after the broadcast already sees the new value.
                BaseConfig.token = response.body().token;
                UserStore.saveUserInfo(getView(), response.body().data, response.body().token);
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                // data.id is read without a null check, so a success body with null data throws
                // here, after the event has already gone out.
                getView().navigateToMain(response.body().data.id);
            }

            @Override
            public void onError(Response<LzyResponse<UserInfo>> response) {
                super.onError(response);
            }
        });
    }

    /**
     * 绑定推送设备Id
     */
    private void bindClientId(Context context, String deviceId) {
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.example/push/bindClientId")
                .params("clientId", deviceId);
        // Success needs no follow-up, and failures are left to JsonCallback's own onError.
        request.execute(new JsonCallback<LzyResponse>(context) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {

            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }
}
