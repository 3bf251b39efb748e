/*
 * Presenter for the account management screen. It fetches the wallet details, stores them in
 * detailInfo and then tells the activity to render them through showDetail. The DialogCallback is
 * built from the activity itself.
 */
package com.bririza.miaomiaovr.packet.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.model.PacketDetailInfo;
import com.bririza.miaomiaovr.packet.activity.AccountManagementActivity;

public class PAccount extends XPresenter<AccountManagementActivity> {
    public int index;
    /**
     * Stays null until the first successful load. showDetail is called only after this field is
     * set, so the activity can read it there.
     */
    public PacketDetailInfo detailInfo;

    public void loadPacketDetail(){
        OkGo.<LzyResponse<PacketDetailInfo>>get("https://app.sample.example/user/base/getWallet")
                .execute(new DialogCallback<LzyResponse<PacketDetailInfo>>(getV()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<PacketDetailInfo>> response) {
                        // When the activity is gone, this return also leaves detailInfo at its
                        // previous value.
                        if (getV()==null) return;
                        detailInfo=response.body().data;
                        getV().showDetail();
                    }

                    @Override
                    public void onError(Response<LzyResponse<PacketDetailInfo>> response) {
                        super.onError(response);
                    }
                });
    }
}
