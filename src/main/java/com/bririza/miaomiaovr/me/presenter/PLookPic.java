/*
 * Presenter for LookPicActivity that uploads a picture, writes the returned URL into the user's
 * profile, then reloads the logged-in user. Each step starts from the previous step's success
 * callback: uploadPic calls changeProfile, and changeProfile calls loadUserInfo. loadUserInfo
 * saves the fresh user into UserStore, reads it back into userInfo, redraws the view and posts a
 * RefreshUserInfoEvent on the bus. userInfo is shared state. init seeds it from UserStore, and
 * every successful reload replaces it.
 */
package com.bririza.miaomiaovr.me.presenter;

import android.text.TextUtils;

import com.android.base.frame.presenter.XPresenter;
import com.android.base.tools.ToastUtils2;
import com.eightbitlab.rxbus.Bus;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.bririza.miaomiaovr.config.UserStore;
import com.bririza.miaomiaovr.common.network.callback.DialogCallback;
import com.bririza.miaomiaovr.common.network.callback.JsonCallback;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.me.activity.LookPicActivity;
import com.bririza.miaomiaovr.model.UserInfo;
import com.bririza.miaomiaovr.model.event.RefreshUserInfoEvent;

import java.io.File;

public class PLookPic extends XPresenter<LookPicActivity>{
    // User info.
    public UserInfo userInfo;

    public void init(){
        // User info.
        userInfo = UserStore.getUserInfo(getV());
    }

    /**
     * getPicType picks the profile field that gets the uploaded URL: 0 sends it as avatarUrl and 1
     * as bkimgUrl. path names the local file sent as the multipart field "file".
     */
    public void uploadPic(final int getPicType, String path){
        PostRequest request = OkGo.<LzyResponse>post("https://api.sample-app.example/file/upload").params("file", new File(path));
        request.execute(new DialogCallback<LzyResponse>(getV(), "上传图片失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                // The view may be detached by the time the reply arrives, so return before
                // touching it or starting the follow-up request.
                if(getV() == null){
                    return;
                }
                // The upload's data payload is turned into a string and used as the stored picture
                // URL.
                String picUrl = response.body().data.toString();
                // All other strings are null and sex is -1, which changeProfile treats as "leave
                // out", so only the picture field is posted. For example, getPicType 1 fills the
                // ninth argument, bkimgUrl, and the form carries just that key.
                changeProfile(getPicType == 0 ? picUrl : null,null,null,null,null,
                        null,null,null,
                        getPicType == 1 ? picUrl : null,-1,
                        null,null,null,null);
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Posts a form built from only the supplied fields. On success it shows a toast and reloads
     * the user so local state matches what the server saved.
     */
    public void changeProfile(String avatarUrl, String nickName, String intro, String area, String city,
                              String birth, String constellation, String busiType, String bkimgUrl, int sex,
                              String realName, String wechat, String telephone, String beautyId){
        // Most strings are skipped when null or empty. wechat, telephone and beautyId are skipped
        // only when null, so an empty string for them is still sent. sex uses -1 to mean "not
        // set".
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
        if (telephone != null)
            params.put("telephone", telephone);
        if (beautyId != null)
            params.put("beautyId", beautyId);
        PostRequest request = OkGo.<LzyResponse>post("https://api.sample-app.example/user/base/changeProfile").params(params);
        request.execute(new JsonCallback<LzyResponse>(getV(),"修改失败") {
            @Override
            public void onSuccess(Response<LzyResponse> response) {
                if (getV() == null) {
                    return;
                }
                ToastUtils2.showShort(getV(), "设置成功");
                // Reloading keeps userInfo and UserStore in step with the change just saved.
                loadUserInfo();
            }

            @Override
            public void onError(Response<LzyResponse> response) {
                super.onError(response);
            }
        });
    }

    /**
     * Fetches the logged-in user and applies it in a fixed order: store, reread, redraw,
     * broadcast.
     */
    public void loadUserInfo(){
        GetRequest request = OkGo.get("https://api.sample-app.example/user/base/getLoginUser");
        request.execute(new DialogCallback<LzyResponse<UserInfo>>(getV()) {
            @Override
            public void onSuccess(Response<LzyResponse<UserInfo>> response) {
                if (getV() == null) {
                    return;
                }
                UserStore.updateUserInfo(getV(), response.body().data);
                // userInfo is reread from UserStore rather than taken from the response, so it
                // holds exactly what was stored.
                userInfo = UserStore.getUserInfo(getV());
                getV().refreshUserView();
                // Other screens listening for RefreshUserInfoEvent can update their copy of the
                // user.
                Bus.INSTANCE.send(new RefreshUserInfoEvent());
            }
        });
    }
}
