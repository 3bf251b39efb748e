/*
 * Presenter for SettingActivity that fetches the logged-in user only to pass its wechat field to
 * the view through showBindWechat.
 */
package com.bririza.miaomiaovr.me.presenter;

import com.android.base.frame.presenter.XPresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.SettingActivity;
import com.bririza.miaomiaovr.model.UserInfo;

public class PSetting extends XPresenter<SettingActivity>{

    public void loadBindWechat(){
        GetRequest request = OkGo.get("https://api.sample-app.example/user/base/getLoginUser");
        request.execute(new DialogCallback<LzyResponse<UserInfo>>(getV()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                if (getV() == null) {
                    return;
                }
                // The fetched user is not saved to UserStore here; only its wechat value reaches
                // the view.
                getV().showBindWechat(response.body().data.wechat);
            }

            @Override
            public void onError(Response<LzyResponse<UserInfo>> response) {
                super.onError(response);
            }
        });
    }

}
