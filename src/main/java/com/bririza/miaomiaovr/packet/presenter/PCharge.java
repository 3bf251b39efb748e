/*
 * Presenter for the charge screen. It loads the purchasable items, then pays for a chosen product
 * through Alipay or WeChat according to chargeType. Both routes first post productId to the server
 * to get a prepaid order. The Alipay order string goes to PayTask on a worker thread, and the
 * result map comes back through mHandler, which turns the status code into a toast and, on
 * success, sends RefreshAccountPageEvent and calls paySuccess. The WeChat route builds a PayReq
 * from the server's order fields and sends it to the WeChat app, and no result for that route is
 * handled here.
 */
package com.bririza.miaomiaovr.packet.presenter;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.AliPayOrderInfo;
import com.bririza.miaomiaovr.model.ChargeItemInfo;
import com.bririza.miaomiaovr.model.WechatPayOrderInfo;
import com.bririza.miaomiaovr.model.event.RefreshAccountPageEvent;
import com.bririza.miaomiaovr.packet.activity.ChargeActivity;
import com.bririza.miaomiaovr.util.PayResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PCharge extends XPresenter<ChargeActivity> {
    /**
     * Message.what value that tags Alipay results posted to mHandler. Messages with any other what
     * are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Defaults to WeChat. Any value other than 0 or 1 makes pay send nothing.
     */
    public int chargeType = 1; // 0 支付宝 1微信

    /**
     * Filled by loadItems. Each call appends the server's list rather than replacing it, so
     * repeated calls accumulate entries.
     */
    public List<ChargeItemInfo> itemList = new ArrayList<>();

    public void loadItems() {
        OkGo.<LzyResponse<List<ChargeItemInfo>>>get("https://app.sample.example/pay/itemList")
                .execute(new DialogCallback<LzyResponse<List<ChargeItemInfo>>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        if (getV() == null) return;
                        PCharge.this.itemList.addAll(response.body().data);
                        getV().showBalls();
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ChargeItemInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    // Only the status code drives the branches below; resultInfo is read but not
                    // used for any decision.
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        ToastUtils2.showShort(getV(), "支付成功");
                        // Only the 9000 branch broadcasts this refresh event and calls paySuccess.
                        // Every other status only shows a toast.
                        Bus.INSTANCE.send(new RefreshAccountPageEvent());
                        getV().paySuccess();
                    } else {
                        // 判断resultStatus 为非9000则代表可能支付失败
                        // resultStatus为８０００，则代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认
                        if (TextUtils.equals(resultStatus, "8000") || TextUtils.equals(resultStatus, "6004")) {
                            ToastUtils2.showShort(getV(), "支付结果确认中");
                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            if (TextUtils.equals(resultStatus, "6001")) {
                                ToastUtils2.showShort(getV(), "支付取消");
                                // resultStatus为6002,则代表因为网络原因或者ios端异常的中断。
                            } else if (TextUtils.equals(resultStatus, "6002")) {
                                ToastUtils2.showShort(getV(), "网络异常");
                            } else if (TextUtils.equals(resultStatus, "5000")) {
                                ToastUtils2.showShort(getV(), "重复请求");
                            } else {
                                ToastUtils2.showShort(getV(), "支付失败");
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };


    /**
     * productId is posted to the prepay endpoint for the current chargeType. The payment step
     * starts only from the success callback and only while the view is attached.
     */
    public void pay(int productId) {
        if (chargeType == 0) { // 支付宝
            OkGo.<LzyResponse<AliPayOrderInfo>>post("https://app.sample.example/pay/aliPrePay")
                    .params("productId",productId)
                    .execute(new DialogCallback<LzyResponse<AliPayOrderInfo>>(getV()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<AliPayOrderInfo>> response) {
                            if (getV() == null) return;
                            // Only the orderString field is needed to start the Alipay client.
                            toPayByAli(response.body().data.orderString);
                        }

                        @Override
                        public void onError(Response<LzyResponse<AliPayOrderInfo>> response) {
                            super.onError(response);
                        }
                    });

        } else if (chargeType == 1) {//微信
            OkGo.<LzyResponse<WechatPayOrderInfo>>post("https://app.sample.example/pay/wxPrePay")
                    .params("productId",productId)
                    .execute(new DialogCallback<LzyResponse<WechatPayOrderInfo>>(getV()) {
                        @Override
                        public void onSuccess(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            if (getV() == null) return;
                            toPayByWx(response.body().data);
                        }

                        @Override
                        public void onError(Response<LzyResponse<WechatPayOrderInfo>> response) {
                            super.onError(response);
                        }
                    });
        }
    }

    /**
     * payV2 blocks until the payment flow ends, so it runs on its own thread. The second argument
     * asks the SDK to show its loading UI.
     */
    private void toPayByAli(final String orderInfo) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(getV());
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // Tagging the result with SDK_PAY_FLAG routes it to the status handling in
                // mHandler's switch.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The same app id is used to create the API, register the app and fill PayReq.appId. The
     * remaining fields are copied one-to-one from the server's prepay response, with packageValue
     * taken from packageStr.
     */
    private void toPayByWx(WechatPayOrderInfo wechatPayOrderInfo) {
        IWXAPI api = WXAPIFactory.createWXAPI(getV(), "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.partnerId = wechatPayOrderInfo.partnerid;
        request.prepayId = wechatPayOrderInfo.prepayid;
        request.packageValue = wechatPayOrderInfo.packageStr;
        request.nonceStr = wechatPayOrderInfo.noncestr;
        request.timeStamp = wechatPayOrderInfo.timestamp;
        request.sign = wechatPayOrderInfo.sign;
        // No result is read here; the method returns as soon as the request is sent.
        api.sendReq(request);
    }


}
