package com.bririza.miaomiaovr.common;

import android.app.Application;

import com.android.base.BaseConfig;
import com.android.base.frame.helper.SmartRefreshHelper;
import com.bririza.miaomiaovr.common.network.interrupt.HeaderInterrupt;
import com.bririza.miaomiaovr.common.network.interrupt.ServerUrlInterrupt;
import com.bririza.miaomiaovr.config.PagingState;
import com.bririza.miaomiaovr.config.RedPointStore;
import com.bririza.miaomiaovr.config.UserStore;
import com.lzy.okgo.OkGo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The Application: sets up the OkGo client (the server setting, then the "token" header).
 */
public class AppApplication extends Application {
    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new ServerUrlInterrupt())
                .addInterceptor(new HeaderInterrupt())
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        OkGo.getInstance().init(this).setOkHttpClient(client);
        new SmartRefreshHelper(); // its static block sets the default refresh header and footer
    }

    /**
     * Ends the session: the stored user and token, the red points and the paging state.
     */
    public void clearCacheData() {
        UserStore.clearUser(this);
        BaseConfig.token = null;
        RedPointStore.setRedPointInfo(null);
        PagingState.reset();
    }
}
