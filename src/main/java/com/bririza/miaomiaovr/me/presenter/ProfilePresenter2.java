/*
 * Serves the me fragment: it fetches the logged-in user, uploads images, saves profile changes and
 * downloads the global config list. User data flows from getLoginUser into UserStore and is then
 * reread into userInfo before the fragment is redrawn. Saving a profile ends by calling
 * loadUserInfo again, and an image upload ends by calling updateProfile, giving the chain upload,
 * update, reload. Every request builds its callback from getView().getActivity(), so each method
 * needs the fragment attached when called.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.tools.ToastUtils2;
import com.android.base.frame.mvp.BasePresenter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.fragment.MeFragment;
import com.bririza.miaomiaovr.model.ConfigInfo;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.config.GlobalConfigStore;
import com.bririza.miaomiaovr.config.UserStore;

import java.io.File;
import java.util.List;

/**
 * 个人页presenter
 */
public class ProfilePresenter2 extends BasePresenter<MeFragment> {
    public int sex;
    public UserInfo userInfo;

    /**
     * 获取用户信息
     */
    public void loadUserInfo() {
        OkGo.<LzyResponse<UserInfo>>get("https://app.example/user/base/getLoginUser")
                .execute(new JsonCallback<LzyResponse<UserInfo>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<UserInfo>> response) {
                        if (getView() == null) {
                            return;
                        }
                        // The fresh user is written to UserStore first and then read back, so
                        // userInfo comes from the store rather than directly from the response.
                        UserStore.updateUserInfo(getView().getActivity(), response.body().data);
                        userInfo = UserStore.getUserInfo(getView().getActivity());
                        getView().refreshProfileView();
                    }
                });
    }

    /**
     * 上传图片
     */
    public void uploadImage(final int imgType, final String path) {
        OkGo.<LzyResponse>post("https://app.example/file/upload")
                .params("file", new File(path))
                .execute(new DialogCallback<LzyResponse>(getView().getActivity(), "上传图片失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // The upload result's string form becomes avatarUrl when imgType is 0 or
                        // the background image when imgType is 1; any other value leaves both null
                        // and posts an update with no parameters.
                        String image = response.body().data.toString();
                        updateProfile(imgType == 0 ? image : null, null, null, null, null, null, null, null, imgType == 1 ? image : null, -1, null, null, null
                        );
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 更新个人信息
     */
    public void updateProfile(String avatarUrl, String nickName, String intro,
                              String area, String city, String birth, String constellation, String busiType,
                              String toxImage, int sex, String realName, String wechat, String phone) {
        // Strings that are null or empty are left out, except wechat and phone, which are left out
        // only when null; sex -1 means unchanged. toxImage is sent under bkimgUrl and phone under
        // telephone.
        HttpParams params = new HttpParams();
        if (!TextUtils.isEmpty(avatarUrl))
            params.put("avatarUrl", avatarUrl);
        if (!TextUtils.isEmpty(nickName))
            params.put("nickName", nickName);
        if (!TextUtils.isEmpty(intro))
            params.put("intro", intro);
        if (!TextUtils.isEmpty(area))
            params.put("area", area);
        if (!TextUtils.isEmpty(city))
            params.put("city", city);
        if (!TextUtils.isEmpty(birth))
            params.put("birth", birth);
        if (!TextUtils.isEmpty(constellation))
            params.put("constellation", constellation);
        if (!TextUtils.isEmpty(busiType))
            params.put("busiType", busiType);
        if (!TextUtils.isEmpty(toxImage))
            params.put("bkimgUrl", toxImage);
        if (sex != -1)
            params.put("sex", sex);
        if (!TextUtils.isEmpty(realName))
            params.put("realName", realName);
        if (wechat != null)
            params.put("wechat", wechat);
        if (phone != null)
            params.put("telephone", phone);

        OkGo.<LzyResponse>post("https://app.example/user/base/changeProfile")
                .params(params)
                .execute(new JsonCallback<LzyResponse>(getView().getActivity(), "修改失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils2.show(getView().getActivity(), "设置成功");
                        // After a save the user is fetched again, which rewrites UserStore and
                        // userInfo and redraws the fragment.
                        loadUserInfo();
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    public void loadConfigs() {
        OkGo.<LzyResponse<List<ConfigInfo>>>get("https://app.example/config/list")
                .execute(new JsonCallback<LzyResponse<List<ConfigInfo>>>(getView().getActivity()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<List<ConfigInfo>>> response) {
                        if (getView() == null) {
                            return;
                        }
                        List<ConfigInfo> configs = response.body().data;
                        // Saved only when the list is non-null and non-empty, so an empty reply
                        // never calls saveConfig and whatever GlobalConfigStore held before stays
                        // as it was.
                        if (configs != null && !configs.isEmpty()) {
                            GlobalConfigStore.saveConfig(getView().getActivity(), configs);
                        }
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse<List<ConfigInfo>>> response) {
                        super.onError(response);
                    }
                });
    }
}
