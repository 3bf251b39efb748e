package com.bririza.miaomiaovr.common.network.interrupt;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The server setting: when the system property "miaomiaovr.server.url" names a base URL
 * (e.g. http://127.0.0.1:8080), every request goes to its scheme, host and port; path and query stay.
 * Read on each request, so it may be set after the app has started.
 */
public class ServerUrlInterrupt implements Interceptor {
    public static final String PROPERTY = "miaomiaovr.server.url";

    @Override
    public Response intercept(Chain chain) throws IOException {
        String base = System.getProperty(PROPERTY);
        HttpUrl server = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (server == null) {
            return chain.proceed(chain.request());
        }
        HttpUrl url = chain.request().url().newBuilder()
                .scheme(server.scheme()).host(server.host()).port(server.port()).build();
        return chain.proceed(chain.request().newBuilder().url(url).build());
    }
}
