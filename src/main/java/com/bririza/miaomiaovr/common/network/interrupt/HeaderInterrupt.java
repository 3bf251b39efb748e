package com.bririza.miaomiaovr.common.network.interrupt;

import android.text.TextUtils;

import com.bririza.miaomiaovr.common.AppApplication;
import com.bririza.miaomiaovr.config.UserStore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterrupt implements Interceptor{

    /**
     * Hands the request on with header "token": the logged-in user's token from UserStore, which the
     * server reads to know who asks. Without a stored user the request goes on unchanged.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        String token = UserStore.getToken(AppApplication.getInstance());
        if (TextUtils.isEmpty(token)) {
            return chain.proceed(chain.request());
        }
        return chain.proceed(chain.request().newBuilder().header("token", token).build());
    }
}
