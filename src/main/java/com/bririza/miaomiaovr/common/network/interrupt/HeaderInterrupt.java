package com.bririza.miaomiaovr.common.network.interrupt;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class HeaderInterrupt implements Interceptor{

    @Override
    public Response intercept(Chain chain) throws IOException {
        return null;
    }
}
