// Part of the small working replacement of OkGo 3.x (see com.lzy.okgo.OkGo): POST as a form, multipart when a
// File parameter is given (or isMultipart(true)).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.net.URLConnection;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PostRequest<T> extends Request<T, PostRequest<T>> {
    private boolean isMultipart;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> isMultipart(boolean isMultipart) {
        this.isMultipart = isMultipart;
        return this;
    }

    @Override
    protected okhttp3.Request generateRequest() {
        return builderWithHeaders().url(url).post(generateBody()).build();
    }

    private RequestBody generateBody() {
        if (isMultipart || !params.fileParamsMap.isEmpty()) {
            MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
                mb.addFormDataPart(p.getKey(), p.getValue() == null ? "" : p.getValue());
            }
            for (Map.Entry<String, File> f : params.fileParamsMap.entrySet()) {
                File file = f.getValue();
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
                mb.addFormDataPart(f.getKey(), file.getName(), RequestBody.create(mediaType, file));
            }
            return mb.build();
        }
        FormBody.Builder fb = new FormBody.Builder();
        for (Map.Entry<String, String> p : params.urlParamsMap.entrySet()) {
            fb.add(p.getKey(), p.getValue() == null ? "" : p.getValue());
        }
        return fb.build();
    }
}
