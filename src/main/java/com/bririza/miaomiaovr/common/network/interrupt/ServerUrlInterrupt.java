package com.bririza.miaomiaovr.common.network.interrupt;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The server setting: when the system property "miaomiaovr.server.url" names a base URL
 * (e.g. http://localhost:8080), every request (and the page a VR player loads) goes to its scheme, host
 * and port; path and query stay.
 * Read on each request, so it may be set after the app has started.
 */
public class ServerUrlInterrupt implements Interceptor {
    public static final String PROPERTY = "miaomiaovr.server.url";

    /** the URL on the server's scheme, host and port when the setting is given, else as it is */
    public static HttpUrl onServer(HttpUrl url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl server = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (server == null) {
            return url;
        }
        return url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port()).build();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().url(onServer(chain.request().url())).build());
    }
}
