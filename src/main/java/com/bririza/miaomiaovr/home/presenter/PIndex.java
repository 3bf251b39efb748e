/*
 * Runs the home screen's start-up requests: it refreshes the stored login token, downloads the
 * global config list and polls for unread-message flags. Each result is written to a store
 * (UserStore, GlobalConfigStore, RedPointStore) and then, where needed, reflected in HomeFragment.
 * The three methods are independent, and each reaches its Context through getV().getActivity(),
 * also inside the callbacks.
 */
package com.bririza.miaomiaovr.home.presenter;

import android.text.TextUtils;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.PrefUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.bririza.miaomiaovr.config.GlobalConfigStore;
import com.bririza.miaomiaovr.config.RedPointStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.home.fragment.HomeFragment;
import com.bririza.miaomiaovr.model.ConfigInfo;
import com.bririza.miaomiaovr.model.RedPointInfo;

import java.util.List;

public class PIndex extends XPresenter<HomeFragment> {

    //刷新token
    public void refreshToken(){
        // With no stored token there is nothing to refresh, so no request is sent.
        if(TextUtils.isEmpty(UserStore.getToken(getV().getActivity()))){
            return;
        }
        OkGo.<LzyResponse>get("https://app.example/user/base/refreshToken")
                .execute(new JsonCallback<LzyResponse>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse> response) {
                        // The new token is read from the body's token field, not from data; an
                        // empty token leaves the stored one unchanged.
                        String token = response.body().token;
                        if(!TextUtils.isEmpty(token)){
                            UserStore.updateToken(getV().getActivity(),token);
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    public void getConfig(){
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://app.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<List<ConfigInfo>>> response) {
                        try {
                            List<ConfigInfo> list = response.body().data;
                            // A null or empty list neither overwrites the saved config nor
                            // triggers the agreement dialog.
                            if(list!=null && !list.isEmpty()){
                                GlobalConfigStore.saveConfig(getV().getActivity(),list);

                                // The agreement dialog appears only while the preference key
                                // TAG_AppDirty is absent, so it comes back on each config load
                                // until that key is stored.
                                if(!PrefUtils.contains(getV().getActivity(),"TAG_AppDirty")){
                                    getV().showAgreementDialog();
                                }

                            }
                        }catch (Exception e){
                            // Any exception while saving the config or showing the dialog is
                            // caught and printed here, and the callback returns normally.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }
                });
    }

    public void getRedPoint(){
        OkGo.<LzyResponse<RedPointInfo>>post("https://app.example/message/newSignal")
                .execute(new JsonCallback<LzyResponse<RedPointInfo>>(getV().getActivity()) {
                    @Override
                    public void onSuccess(Response<LzyResponse<RedPointInfo>> response) {

                        RedPointInfo info = response.body().data;

                        if(info!=null){

                            // Stored whole, so the separate flags stay available through
                            // RedPointStore while the view gets only the combined result.
                            RedPointStore.setRedPointInfo(info);

                            // Any non-zero flag lights the badge; for example fansFlag 2 with the
                            // other four at 0 gives true, and all five at 0 gives false.
                            boolean flag = (info.commentFlag!=0 || info.fansFlag!=0
                                    || info.likeFlag!=0 || info.rewardFlag!=0
                                    || info.sysFlag != 0 );

                            getV().showRedPoint(flag);

                        }

                    }

                    // Unlike the other callbacks this onError does not call super and does
                    // nothing, so a failed poll leaves the badge and store as they were.
                    @Override
                    public void onError(Response<LzyResponse<RedPointInfo>> response) {

                    }
                });

    }
}
