// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): a request being built, and its
// execution on OkHttp's dispatcher. Callbacks are posted to the main Looper (see OkGo).
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> implements Serializable {
    protected String url;
    protected Object tag;
    protected final HttpParams params = new HttpParams();
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();

    public Request(String url) {
        this.url = url;
    }

    public String getUrl() { return url; }
    public Object getTag() { return tag; }

    public R tag(Object tag) { this.tag = tag; return (R) this; }
    public R headers(String key, String value) { headers.put(key, value); return (R) this; }
    public R params(HttpParams params) { this.params.put(params); return (R) this; }
    public R params(Map<String, String> params) { if (params != null) this.params.urlParamsMap.putAll(params); return (R) this; }
    public R params(String key, String value) { params.put(key, value); return (R) this; }
    public R params(String key, int value) { params.put(key, value); return (R) this; }
    public R params(String key, long value) { params.put(key, value); return (R) this; }
    public R params(String key, float value) { params.put(key, value); return (R) this; }
    public R params(String key, double value) { params.put(key, value); return (R) this; }
    public R params(String key, boolean value) { params.put(key, value); return (R) this; }
    public R params(String key, char value) { params.put(key, String.valueOf(value)); return (R) this; }
    public R params(String key, File file) { params.put(key, file); return (R) this; }

    /** The OkHttp request: url, headers and body as the subclass builds them. */
    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder builderWithHeaders() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> h : headers.entrySet()) builder.header(h.getKey(), h.getValue());
        return builder;
    }

    /** Runs the request on OkHttp's threads; onStart, onSuccess/onError and onFinish come on the main thread. */
    public void execute(final Callback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        okGo.getDelivery().post(() -> callback.onStart(Request.this));
        okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            deliver(callback, Response.<T>error(e, null));
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, Response.<T>error(e, null));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                int code = raw.code();
                // As in OkGo, 404 and any code from 500 up go to onError without the body being
                // converted. The error here is an IllegalStateException, where OkGo reports its
                // HttpException.
                if (code == 404 || code >= 500) {
                    raw.close();
                    deliver(callback, Response.<T>error(new IllegalStateException("network error! http response code is " + code), raw));
                    return;
                }
                try {
                    T body = callback.convertResponse(raw);
                    deliver(callback, Response.success(body, raw));
                } catch (Throwable t) {
                    deliver(callback, Response.<T>error(t, raw));
                }
            }
        });
    }

    private void deliver(final Callback<T> callback, final Response<T> response) {
        OkGo.getInstance().getDelivery().post(() -> {
            if (response.isSuccessful()) callback.onSuccess(response);
            else callback.onError(response);
            callback.onFinish();
        });
    }
}
