// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): the result handed to callbacks.
package com.lzy.okgo.model;

import okhttp3.Headers;

public final class Response<T> {
    private T body;
    private Throwable throwable;
    private okhttp3.Response rawResponse;

    public static <T> Response<T> success(T body, okhttp3.Response rawResponse) {
        Response<T> r = new Response<>();
        r.body = body;
        r.rawResponse = rawResponse;
        return r;
    }

    public static <T> Response<T> error(Throwable throwable, okhttp3.Response rawResponse) {
        Response<T> r = new Response<>();
        r.throwable = throwable;
        r.rawResponse = rawResponse;
        return r;
    }

    public T body() { return body; }
    public int code() { return rawResponse == null ? -1 : rawResponse.code(); }
    public String message() { return rawResponse == null ? null : rawResponse.message(); }
    public Headers headers() { return rawResponse == null ? null : rawResponse.headers(); }
    public boolean isSuccessful() { return throwable == null; }
    public Throwable getException() { return throwable; }
}
