/*
 * Runs two requests for the home screen: one refreshes the stored login token and the other
 * fetches the global config list. Both read the activity from the view when they start, and both
 * check the view again on success before touching storage. After a non-empty config list is saved,
 * a stored preference decides whether the agreement dialog is shown.
 */
package com.bririza.miaomiaovr.main.presenter;

import android.text.TextUtils;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.PrefUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.GlobalConfigStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.main.fragment.HomeFragment;
import com.bririza.miaomiaovr.model.ConfigInfo;

import java.util.List;

public class MainConfigPresenter extends BasePresenter<HomeFragment> {


    /**
     * 登录后刷新token
     */
    public void refreshToken() {
        // With no stored token no request is sent; TextUtils.isEmpty treats both null and an empty
        // string as empty.
        if (TextUtils.isEmpty(UserStore.getToken(getView().getActivity()))) {
            return; //没登录，不需要刷新
        }
        OkGo.<LzyResponse>get("https://api.appserver.example/user/base/refreshToken")
                .execute(new JsonCallback<LzyResponse>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        // The new token is read from the response body's token field, not from
                        // data. An empty token leaves the stored one unchanged.
                        String token = response.body().token;
                        if (!TextUtils.isEmpty(token)) {
                            UserStore.updateToken(getView().getActivity(), token);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }


    public void loadConfigs() {
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://api.appserver.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<ConfigInfo> data = response.body().data;
                        // A null or empty list saves nothing and skips the agreement check, so the
                        // dialog can only appear after a config reply that has entries.
                        if (data != null && !data.isEmpty()) {
                            GlobalConfigStore.saveConfig(getView().getActivity(), data);
                            boolean isMeetAgreement = PrefUtils.getBoolean(getView().getActivity(),
                                    "TAG_AppDirty");
                            // The dialog opens whenever the TAG_AppDirty preference reads false,
                            // and this method never writes that preference.
                            if (!isMeetAgreement) {
                                getView().showAgreementDialog();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }
                });
    }
}
