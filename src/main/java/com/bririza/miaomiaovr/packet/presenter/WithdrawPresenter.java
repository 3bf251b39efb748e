/*
 * Handles the withdrawal screen. loadCashInfo fetches whether WeChat is bound and whether
 * withdrawal is allowed, and sets the view's controls from that. withdraw posts an amount and, on
 * success, calls onWithdrawSuccess. Both calls show a loading dialog and give the callback a
 * "withdrawal failed" text. cashInfo stays null until loadCashInfo succeeds, so the view should
 * not read it before then.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.ValidateCanGetCashInfo;
import com.bririza.miaomiaovr.packet.activity.GetCashActivity;

public class WithdrawPresenter extends BasePresenter<GetCashActivity> {
    public ValidateCanGetCashInfo cashInfo;

    public void loadCashInfo() {
        OkGo.<LzyResponse<ValidateCanGetCashInfo>>get("https://app.vrshop.example/pay/preWithdraw")
                .execute(new DialogCallback<LzyResponse<ValidateCanGetCashInfo>>(getView(), "提现失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse<ValidateCanGetCashInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;

                        cashInfo = response.body().data;
                        // The bind prompt and its button are both shown only when hasBindWeixin is
                        // 0, and any other value hides them.
                        getView().setWeixinBindVisible(cashInfo.hasBindWeixin == 0);
                        getView().setWeixinBindButtonVisible(cashInfo.hasBindWeixin == 0);
                        // canWithDrawCash is handed straight to the view, with no check made here.
                        getView().setCanWithdraw(cashInfo.canWithDrawCash);
                    }

                    @Override
                    public void onError(Response<LzyResponse<ValidateCanGetCashInfo>> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * amount is sent as cashAmount exactly as given, with no range check or unit change here.
     */
    public void withdraw(int amount) {
        ((PostRequest) OkGo.post("https://app.vrshop.example/pay/withdraw")
                .params("cashAmount", amount))
                .execute(new DialogCallback<LzyResponse>(getView(), "提现失败") {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;
                        getView().onWithdrawSuccess();
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }
}
