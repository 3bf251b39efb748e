/*
 * Runs a charge screen: it loads whether the user has paid before, loads the purchasable charge
 * items, and, for a chosen product, asks the server for a prepay order and hands it to Alipay or
 * WeChat Pay according to payType. The Alipay SDK call runs on a worker thread, and its result map
 * comes back through payHandler, where the status code picks a toast. On success it also
 * broadcasts RefreshAccountPageEvent and calls the view's paySuccess. The WeChat branch only sends
 * the request, and the payment outcome does not come back into this class.
 */
package com.bririza.miaomiaovr.packet.presenter;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.util.PayResult;
import com.bririza.miaomiaovr.model.AliPayOrderInfo;
import com.bririza.miaomiaovr.model.ChargeItemInfo;
import com.bririza.miaomiaovr.model.ScoreInfo;
import com.bririza.miaomiaovr.model.WechatPayOrderInfo;
import com.bririza.miaomiaovr.model.event.RefreshAccountPageEvent;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChargePresenter extends BasePresenter<ChargeActivity> {
    // 0 = Alipay, 1 = WeChat Pay
    public int payType = 1;
    /**
     * Each successful loadChargeItems appends to this list and nothing here clears it; the view
     * reads it once showBalls is called.
     */
    public List<ChargeItemInfo> chargeItems = new ArrayList<>();
    /**
     * Tags the message that carries the Alipay result map from the worker thread to payHandler.
     */
    private static final int MSG_PAY_RESULT = 1;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the presenter, so the
     * toasts and view calls below run there rather than on the pay thread.
     */
    Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    // msg.obj is the map returned by payV2, so this unchecked cast holds as long
                    // as startAliPay is the only sender of MSG_PAY_RESULT.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtils2.show(getView(), "支付成功");
                        com.eightbitlab.rxbus.Bus.INSTANCE.send(new RefreshAccountPageEvent());
                        getView().paySuccess();
                    } else {
                        // Codes other than 9000 only show a toast, and the view is not told. 8000
                        // and 6004 share the "result being confirmed" text, and any code not
                        // listed falls through to the generic "payment failed" toast.
                        if (TextUtils.equals(resultStatus, "8000")) {
                            ToastUtils2.show(getView(), "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6004")) {
                            ToastUtils2.show(getView(), "支付结果确认中");
                        } else if (TextUtils.equals(resultStatus, "6001")) {
                            ToastUtils2.show(getView(), "支付取消");
                        } else if (TextUtils.equals(resultStatus, "6002")) {
                            ToastUtils2.show(getView(), "网络异常");
                        } else if (TextUtils.equals(resultStatus, "5000")) {
                            ToastUtils2.show(getView(), "重复请求");
                        } else {
                            ToastUtils2.show(getView(), "支付失败");
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Uses a plain JsonCallback, so no loading dialog appears. The first-charge flag is true only
     * when hasPay is exactly 1.
     */
    public void loadScore() {
        OkGo.<LzyResponse<ScoreInfo>>get("https://app.vrshop.example/score/getInfo")
                .execute(new JsonCallback<LzyResponse<ScoreInfo>>(getView()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<ScoreInfo>> response) {
                        // The view may have detached while the request was in flight, so it is
                        // checked before use.
                        if (getView() == null) return;

                        ScoreInfo data = response.body().data;
                        getView().setFirstChargeStatus(data.getHasPay() == 1);
                    }
                });
    }

    /**
     * Shows a loading dialog through DialogCallback. Items are appended to chargeItems before
     * showBalls so that the view finds them filled.
     */
    public void loadChargeItems() {
        OkGo.<LzyResponse<List<ChargeItemInfo>>>get("https://app.vrshop.example/pay/itemList")
                .execute(new DialogCallback<LzyResponse<List<ChargeItemInfo>>>(getView()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        // super runs before the view check, so the base callback's own handling
                        // happens even when the view has gone.
                        super.onSuccess(response);

                        if (getView() == null) return;
                        chargeItems.addAll(response.body().data);
                        getView().showBalls();
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * payType selects the prepay endpoint: 0 for Alipay, 1 for WeChat. Any other value sends no
     * request and does nothing.
     */
    public void pay(int productId) {
        if (payType == 0) {
            ((PostRequest) OkGo.post("https://app.vrshop.example/pay/aliPrePay")
                    .params("productId", productId))
                    .execute(new DialogCallback<LzyResponse<AliPayOrderInfo>>(getView()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onSuccess(response);

                            if (getView() == null) return;
                            // The server's order string is passed to the Alipay SDK unchanged.
                            startAliPay(response.body().data.orderString);
                        }

                        @Override
                        public void onError(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onError(response);
                        }
                    });
        } else if (payType == 1) {
            ((PostRequest) OkGo.post("https://app.vrshop.example/pay/wxPrePay")
                    .params("productId", productId))
                    .execute(new DialogCallback<LzyResponse<WechatPayOrderInfo>>(getView()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onSuccess(response);

                            if (getView() == null) return;
                            startWechatPay(response.body().data);
                        }

                        @Override
                        public void onError(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onError(response);
                        }
                    });
        }
    }


    private void startAliPay(String orderString) {
        // PayTask blocks, so it runs off the main thread and posts its result to payHandler
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getView());
                Map<String, String> result = alipay.payV2(orderString, true);
                Message msg = new Message();
                msg.what = MSG_PAY_RESULT;
                msg.obj = result;
                // The handler delivers this on its own thread, where getView() is safe to touch.
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The same app id string is used to create the API, to register it and to fill req.appId, so
     * all three must agree. Every other PayReq field is copied one-to-one from the server's prepay
     * response.
     */
    private void startWechatPay(WechatPayOrderInfo info) {
        IWXAPI api = WXAPIFactory.createWXAPI(getView(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = info.partnerid;
        req.prepayId = info.prepayid;
        req.packageValue = info.packageStr;
        req.nonceStr = info.noncestr;
        req.timeStamp = info.timestamp;
        req.sign = info.sign;
        // sendReq only launches the WeChat client, and nothing here waits for or reads the payment
        // outcome.
        api.sendReq(req);
    }
}
