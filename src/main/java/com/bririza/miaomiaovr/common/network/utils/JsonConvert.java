/*
 * Turns an OkHttp response body into the request's result type T and rejects server envelopes
 * whose code is not 200. The target comes from the Type or Class constructor or, with the
 * no-argument constructor, from the type argument of an anonymous subclass. convertResponse picks
 * one of three parsers from that type. The failures it raises itself are IllegalStateException
 * with the code and the message joined by "&&", so callers can split the two parts.
 */
package com.bririza.miaomiaovr.common.network.utils;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;
import com.bririza.miaomiaovr.common.network.model.LzyResponse;
import com.bririza.miaomiaovr.common.network.model.SimpleResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 数据解析：可以直接解析整个实体类，也可以解析 LzyResponse 包装的数据。
 * 当 LzyResponse 的 code 值不是 200 时做异常处理。
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * A full generic type such as LzyResponse<User>; set by a constructor or resolved on the first
     * conversion and then cached.
     */
    private Type type;      // 泛型类型
    /**
     * Set only by the Class constructor; when present it goes straight to parseClass and skips the
     * HTTP code checks.
     */
    private Class<T> clazz; // json 数据字符串原始类型

    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public T convertResponse(Response response) throws Exception {
        if (null == type) {
            // The no-argument path needs an anonymous subclass such as new
            // JsonConvert<LzyResponse<User>>(){}; for a plain instance the generic superclass is
            // not a ParameterizedType and the cast throws.
            if (clazz == null) {
                // 获取泛型父类
                Type genType = getClass().getGenericSuperclass();
                // 获取第一个类型泛型T1
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            } else {
                return parseClass(response, clazz);
            }
        }
        // These are HTTP status codes from the response line, checked before any body is read.
        switch (response.code()) {
            case -101:
                throw new IllegalStateException("-101&&token is out of date");
            case -102:
                throw new IllegalStateException("-102" + "&&" + "login on other device");
        }
        // LzyResponse<User> or List<User> take the parameterized path, User.class takes the class
        // path, and any other Type kind goes straight to Gson.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class) type);
        } else {
            return parseType(response, type);
        }
    }


    private T parseClass(Response response, Class<?> rawType) throws Exception {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        // String, JSONObject and JSONArray read the whole body as text; the JsonReader is used
        // only by the Gson branch.
        if (rawType == String.class) {
            //noinspection unchecked
            return (T) body.string();
        } else if (rawType == JSONObject.class) {
            return (T) new JSONObject(body.string());
        } else if (rawType == JSONArray.class) {
            return (T) new JSONArray(body.string());
        } else {
            T data = Convert.fromJson(jsonReader, rawType);
            response.close();
            // Even a raw LzyResponse class is checked: code 500 with message "fail" throws
            // IllegalStateException("500&&fail").
            if (null != data && data instanceof LzyResponse) {
                LzyResponse lzyResponse = (LzyResponse) data;
                if (!ResultCodeUtil.isSuccess(lzyResponse.code)) {
                    throw new IllegalStateException(lzyResponse.code + "&&" + lzyResponse.message);
                }
            }
            return data;
        }
    }

    /**
     * 特殊处理非LzyResponse泛型类
     * */
    private T parseType(Response response, Type rawType) {
        if (rawType == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;
        JsonReader jsonReader = new JsonReader(body.charStream());
        T data = Convert.fromJson(jsonReader, rawType);
        response.close();
        return data;
    }

    private T parseParameterizedType(Response response, ParameterizedType type) {
        if (type == null) return null;
        ResponseBody body = response.body();
        if (body == null) return null;

        JsonReader jsonReader = new JsonReader(body.charStream());
        Type rawType = type.getRawType();                  // 泛型的实际类型
        // For LzyResponse<User>, rawType is LzyResponse.class and typeArgument is User.class.
        Type typeArgument = type.getActualTypeArguments()[0];         // 泛型的参数

        // 不是 LzyResponse，直接解析
        if (rawType != LzyResponse.class) {
            T data = Convert.fromJson(jsonReader, type);
            response.close();
            return data;
        }

        // LzyResponse<Void>：只解析 code、message 等字段
        if (typeArgument == Void.class) {
            // The envelope is read into SimpleResponse, so the returned LzyResponse carries a null
            // data field.
            SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
            response.close();
            LzyResponse lzyResponse = simpleResponse.toLzyResponse();
            if (!ResultCodeUtil.isSuccess(lzyResponse.code)) {
                throw new IllegalStateException(lzyResponse.code + "&&" + lzyResponse.message);
            }
            return (T) lzyResponse;
        }
        // Gson gets the full generic type so data is built as the type argument rather than as a
        // map.
        T data = Convert.fromJson(jsonReader, type);
        response.close();

        if (null != data && data instanceof LzyResponse) {
            LzyResponse lzyResponse = (LzyResponse) data;
            if (!ResultCodeUtil.isSuccess(lzyResponse.code)) {
                throw new IllegalStateException(lzyResponse.code + "&&" + lzyResponse.message);
            }
        }
        return data;
    }


}
