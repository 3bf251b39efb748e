/*
 * Backs the profile-editing activity: it holds the cached UserInfo, uploads a picked image and
 * saves profile fields. An upload ends by calling updateProfile with the returned image address as
 * either the avatar or the background. A successful update shows a toast and calls
 * refreshUserInfo, which writes the fresh user into UserStore, reloads userInfo from there,
 * redraws the activity and broadcasts RefreshUserInfoEvent. The view here is the activity itself,
 * so it is passed straight to the callbacks and to UserStore.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.MyProfileActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;
import com.bririza.miaomiaovr.config.UserStore;

import java.io.File;

/**
 * 个人信息设置
 */
public class MyProfilePresenter extends BasePresenter<MyProfileActivity> {
    public UserInfo userInfo;

    public void loadUserInfo() {
        // A synchronous read of whatever UserStore holds; no request is made, so the server's
        // newest values arrive only through refreshUserInfo.
        this.userInfo = UserStore.getUserInfo(getView());
    }

    /**
     * 上传图片
     * @param imgType 0 头像 1 背景
     * @param path    图片路径
     */
    public void uploadImage(final int imgType, final String path) {
        OkGo.<LzyResponse>post("https://app.example/file/upload")
                .params("file", new File(path))
                .execute(new DialogCallback<LzyResponse>(getView(), "上传图片失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // The upload result's data is turned into a string with toString and used
                        // as the image address.
                        String image = response.body().data.toString();
                        // imgType picks the slot: 0 fills avatarUrl, 1 fills bkimgUrl; sex -1 and
                        // the null fields mean nothing else is sent. Any other imgType leaves both
                        // slots null, so changeProfile is posted with no parameters at all.
                        updateProfile(imgType == 0 ? image : null, null, null, null, null,
                                null, null, null,
                                imgType == 1 ? image : null,
                                -1, null, null, null, null);
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 更新个人信息
     *
     * @param avatarUrl     头像图片路径
     * @param nickName      昵称
     * @param intro         介绍
     * @param area          地区
     * @param city          城市
     * @param birth         生日
     * @param constellation 星座
     * @param bkimgUrl      背景图片路径
     * @param sex           性别，-1 表示不修改
     * @param realName      真实姓名
     * @param wechat        微信号
     * @param phone         手机号
     */
    public void updateProfile(String avatarUrl, String nickName, String intro,
                              String area, String city, String birth, String constellation, String busiType,
                              String bkimgUrl, int sex, String realName, String wechat, String phone,
                              String beautyId) {
        // Only fields that should change go into the request. Most strings are skipped when null
        // or empty, but wechat, phone and beautyId are skipped only when null, so an empty string
        // is still sent for them. sex uses -1 for leave unchanged; e.g. sex 0 is sent.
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
        if (!TextUtils.isEmpty(bkimgUrl))
            params.put("bkimgUrl", bkimgUrl);
        if (sex != -1)
            params.put("sex", sex);
        if (!TextUtils.isEmpty(realName))
            params.put("realName", realName);
        if (wechat != null)
            params.put("wechat", wechat);
        // Sent under the key telephone, not phone.
        if (phone != null)
            params.put("telephone", phone);
        if (beautyId != null)
            params.put("beautyId", beautyId);

        OkGo.<LzyResponse>post("https://app.example/user/base/changeProfile")
                .params(params)
                .execute(new JsonCallback<LzyResponse>(getView(), "修改失败") {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse> response) {
                        if (getView() == null) {
                            return;
                        }
                        ToastUtils2.show(getView(), "设置成功");
                        // Success only triggers a reload; the local userInfo is not patched, so it
                        // stays as it was until the getLoginUser response arrives.
                        refreshUserInfo(); // 刷新用户信息
                    }

                    @Override
                    public void onError(com.lzy.okgo.model.Response<LzyResponse> response) {
                        super.onError(response);
                    }
                });
    }

    /**
     * 获取用户信息
     */
    public void refreshUserInfo() {
        OkGo.<LzyResponse<UserInfo>>get("https://app.example/user/base/getLoginUser")
                .execute(new DialogCallback<LzyResponse<UserInfo>>(getView()) {
                    @Override
                    public void onSuccess(com.lzy.okgo.model.Response<LzyResponse<UserInfo>> response) {
                        super.onSuccess(response);
                        if (getView() == null) {
                            return;
                        }
                        // Order matters: the store is updated first, userInfo is reread from it,
                        // and only then is the view redrawn, so refreshUserView sees the new
                        // values; the bus event follows for any RefreshUserInfoEvent subscribers.
                        UserStore.updateUserInfo(getView(), response.body().data);
                        userInfo = UserStore.getUserInfo(getView());
                        getView().refreshUserView();
                        Bus.INSTANCE.send(new RefreshUserInfoEvent()); // 通知刷新用户信息
                    }
                });
    }
}
