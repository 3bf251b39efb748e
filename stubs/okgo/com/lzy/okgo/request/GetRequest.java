// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): GET, parameters sent as the query.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.util.Map;

import okhttp3.HttpUrl;

public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected okhttp3.Request generateRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
            urlBuilder.addQueryParameter(p.getKey(), p.getValue());
        }
        return builderWithHeaders().url(urlBuilder.build()).get().build();
    }
}
