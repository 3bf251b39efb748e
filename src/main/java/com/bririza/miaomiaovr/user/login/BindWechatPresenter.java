/*
 * Runs a three-step WeChat binding flow over HTTP and the WeChat SDK. sendCode asks the server to
 * text a code to the phone. verifyCode posts the phone and code and, on success, starts WeChat
 * authorization through sendWechatAuth. bindWechat posts a code to the binding endpoint.
 * registerWechat must run before a verification succeeds, because sendWechatAuth uses the wxApi it
 * assigns. Every success callback returns early when the presenter has no view, so a late response
 * never reaches a closed screen.
 */
package com.bririza.miaomiaovr.user.login;

import com.android.base.frame.mvp.BasePresenter;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.event.BindWechatOkEvent;
import com.bririza.miaomiaovr.user.activity.BindWechatActivity;

public class BindWechatPresenter extends BasePresenter<BindWechatActivity> {
    /**
     * Assigned only by registerWechat and null until then, so sendWechatAuth throws a
     * NullPointerException if registration has not happened.
     */
    private IWXAPI wxApi;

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
                getView().onCodeSent();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

    public void verifyCode(String phone, String code){
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.example/user/base/verifyCode")
                .params("mobile", phone).params("code", code);
        request.execute(new DialogCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if(getView() == null){
                    return;
                }
                // A successful verification leads straight into WeChat authorization; the verified
                // SMS code is not kept anywhere.
                sendWechatAuth();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

    public void registerWechat(){
        wxApi = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID",true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    public void sendWechatAuth(){
        SendAuth.Req req = new SendAuth.Req();
        // Asks WeChat for the snsapi_userinfo scope; the state is a fixed string, the same on
        // every request.
        req.scope = "snsapi_userinfo";
        req.state = "wx_oauth2_authorization_state";
        wxApi.sendReq(req);
    }

    /**
     * Sends only the given code; on success it notifies the view and then broadcasts
     * BindWechatOkEvent.
     */
    public void bindWechat(String code){
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.example/user/base/bindWx")
                .params("code", code);
        request.execute(new DialogCallback<LzyResponse>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);
                if(getView() == null){
                    return;
                }
                getView().onBindWechatSuccess();
                // The event is sent after the view callback and only while the view exists, so bus
                // subscribers miss it if the screen closed before the response.
                Bus.INSTANCE.send(new BindWechatOkEvent());
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }
}
