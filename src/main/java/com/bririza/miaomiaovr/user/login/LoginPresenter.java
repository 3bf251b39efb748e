/*
 * Handles phone login in two calls. sendCode asks the server to text a code and tells the view
 * through sendSmsCodeSuccess. login posts the phone, code, device model, manufacturer and stored
 * area and city. On success login saves the user and token, broadcasts RefreshUserInfoEvent and
 * passes the user id to loginSuccess. Both callbacks stop early when the view is gone. A private
 * helper posts a push client id.
 */
package com.bririza.miaomiaovr.user.login;

import android.content.Context;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.DeviceUtils;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.CityStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.user.activity.LoginActivity;

public class LoginPresenter extends BasePresenter<LoginActivity> {

    public void sendCode(String phone){
        GetRequest<LzyResponse> request = OkGo.<LzyResponse>get("https://api.example/user/base/sendCode")
                .params("mobile", phone);
        request.execute(new DialogCallback<LzyResponse>(getView(), "发送验证码失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if(getView() == null){
                    return;
                }
                getView().sendSmsCodeSuccess();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Unlike the invite-code variant, this login sends no inviteCode parameter and leaves setting
     * the token to UserStore.
     */
    public void login(String phone, String code){
        String area = CityStore.getAreaName(getView());
        String city = CityStore.getCityName(getView());
        // Prints the area and city to standard output before the request is built.
        System.out.println("xxxxx--"+area+"x "+city);
        PostRequest<LzyResponse<UserInfo>> request = OkGo.<LzyResponse<UserInfo>>post("https://api.example/user/base/mobileLogin")
                .params("mobile", phone).params("code", code)
                .params("phoneType", DeviceUtils.getModel()).params("phoneProducer", DeviceUtils.getManufacturer())
                .params("area", area).params("city", city);
        request.execute(new DialogCallback<LzyResponse<UserInfo>>(getView(), "登录失败") {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                super.onSuccess(response);
                if(getView() == null){
                    return;
                }
                // UserStore stores the token and sets BaseConfig.token too.
                UserStore.saveUserInfo(getView(), response.body().data, response.body().token);
                // The broadcast comes after saving, so subscribers that reload the user find the
                // newly stored data.
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
                // Reads data.id directly; a success body with null data throws after the event has
                // been sent.
                getView().loginSuccess(response.body().data.id);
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
        // Success needs no follow-up, and errors go only to JsonCallback's handling.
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
