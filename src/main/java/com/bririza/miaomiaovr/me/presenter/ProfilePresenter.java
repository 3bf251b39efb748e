/*
 * Edits the logged-in user's profile in three chained steps. uploadImage sends a file, then passes
 * the returned URL to updateProfile as the avatar or the background. updateProfile posts only the
 * fields that are set and then calls refreshUser. refreshUser reloads the user, stores it, updates
 * userInfo and the view, and broadcasts a RefreshUserInfoEvent. Each step stops if the view has
 * gone.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.frame.mvp.BasePresenter;
import com.android.base.tools.ToastUtils2;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.me.activity.LookPicActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;

import java.io.File;

public class ProfilePresenter extends BasePresenter<LookPicActivity> {

    /**
     * Cached copy of the user. It is set by loadCachedUser and replaced after each refreshUser.
     */
    public UserInfo userInfo;

    public void loadCachedUser() {
        this.userInfo = UserStore.getUserInfo(getView());
    }

    /**
     * 上传图片，上传成功调用更新设置接口
     */
    public void uploadImage(final int imgType, String filePath) {
        // The file is sent as the multipart field "file".
        PostRequest<LzyResponse> request = OkGo.<LzyResponse>post("https://api.app.example/file/upload").params("file", new File(filePath));
        request.execute(new DialogCallback<LzyResponse>(getView(), "上传图片失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                super.onSuccess(response);

                if (getView() == null) {
                    return;
                }

                // The string form of the response data is used as the uploaded image's URL.
                String uploadRes = response.body().data.toString();
                // imgType 0 fills avatarUrl and imgType 1 fills bkimgUrl. Any other value sets
                // neither, so only empty params are posted. The -1 leaves sex out.
                updateProfile(imgType == 0 ? uploadRes : null,
                        null, null,
                        null, null,
                        null, null,
                        null, imgType == 1 ? uploadRes : null,
                        -1, null,
                        null, null,
                        null);
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }


    /**
     * 更新用户信息，更新成功刷新用户信息
     */
    public void updateProfile(String avatarUrl,
                              String nickName, String intro,
                              String area, String city,
                              String birth, String constellation,
                              String busiType, String bkimgUrl,
                              int sex, String realName,
                              String wechat, String telephone,
                              String beautyId) {

        // TextUtils.isEmpty skips both null and "", so those fields are never sent empty. wechat,
        // telephone and beautyId are sent whenever they are not null, even if empty. A sex of -1
        // means it is left unchanged.
        HttpParams httpParams = new HttpParams();
        if (!TextUtils.isEmpty(avatarUrl)) {
            httpParams.put("avatarUrl", avatarUrl);
        }

        if (!TextUtils.isEmpty(nickName)) {
            httpParams.put("nickName", nickName);
        }

        if (!TextUtils.isEmpty(intro)) {
            httpParams.put("intro", intro);
        }
        if (!TextUtils.isEmpty(area)) {
            httpParams.put("area", area);
        }
        if (!TextUtils.isEmpty(city)) {
            httpParams.put("city", city);
        }
        if (!TextUtils.isEmpty(birth)) {
            httpParams.put("birth", birth);
        }
        if (!TextUtils.isEmpty(constellation)) {
            httpParams.put("constellation", constellation);
        }
        if (!TextUtils.isEmpty(busiType)) {
            httpParams.put("busiType", busiType);
        }
        if (!TextUtils.isEmpty(bkimgUrl)) {
            httpParams.put("bkimgUrl", bkimgUrl);
        }
        if (sex != -1) {
            httpParams.put("sex", sex);
        }
        if (!TextUtils.isEmpty(realName)) {
            httpParams.put("realName", realName);
        }
        if (wechat != null) {
            httpParams.put("wechat", wechat);
        }
        if (telephone != null) {
            httpParams.put("telephone", telephone);
        }

        if (beautyId != null) {
            httpParams.put("beautyId", beautyId);
        }

        // On success this shows a toast and then reloads the user, so the cache picks up the saved
        // fields.
        OkGo.<LzyResponse>post("https://api.app.example/user/base/changeProfile").params(httpParams).execute(new JsonCallback<LzyResponse>(getView(),"修改失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getView() == null) {
                    return;
                }

                ToastUtils2.showToast(getView(),"设置成功");
                //更新用户信息
                refreshUser();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });

    }

    public void refreshUser() {
        OkGo.<LzyResponse<UserInfo>>get("https://api.app.example/user/base/getLoginUser").execute(new DialogCallback<LzyResponse<UserInfo>>(getView()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                super.onSuccess(response);

                if (getView() == null) {
                    return;
                }

                // The stored user is written first and then read back, so userInfo matches what
                // UserStore holds.
                UserStore.updateUserInfo(getView(), response.body().data);
                userInfo = UserStore.getUserInfo(getView());

                getView().refreshUserView();

                // Broadcasts over RxBus so that other screens can reload the user as well.
                com.eightbitlab.rxbus.Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }
        });
    }
}
