// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): turns an OkHttp response into T.
package com.lzy.okgo.convert;

public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
