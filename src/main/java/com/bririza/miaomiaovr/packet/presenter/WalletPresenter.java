/*
 * Fetches the user's wallet details behind a loading dialog, stores them in walletInfo, and then
 * calls the view's showDetail, which reads that field.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketDetailInfo;
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity;

public class WalletPresenter extends BasePresenter<AccountManagementActivity> {
    /**
     * Null until the first successful loadWallet, and replaced on every later success.
     */
    public PacketDetailInfo walletInfo;
    public int walletType;


    public void loadWallet() {
        OkGo.<LzyResponse<PacketDetailInfo>>get("https://app.vrshop.example/user/base/getWallet")
                .execute(new DialogCallback<LzyResponse<PacketDetailInfo>>(getView()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<PacketDetailInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) return;

                        // Assigned before showDetail because the view reads it through the public
                        // field.
                        walletInfo = response.body().data;
                        getView().showDetail();
                    }

                    @Override
                    public void onError(Response<LzyResponse<PacketDetailInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
