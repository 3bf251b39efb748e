/*
 * Static JSON helpers that all go through one Gson instance, built once when the nested holder
 * class is first loaded, so no caller creates its own. The fromJson overloads take a string, a
 * JsonReader or a Reader, with either a Class or a full generic Type. The two formatJson methods
 * parse JSON and re-serialise it through JsonConvertor.
 */
package com.bririza.miaomiaovr.common.network.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonIOException;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.stream.JsonReader;
import com.readystatesoftware.chuck.internal.support.JsonConvertor;

import java.io.Reader;
import java.lang.reflect.Type;

public class Convert {

    private static Gson create() {
        return GsonHolder.gson;
    }

    public static <T> T fromJson(String json, Class<T> clazz) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(JsonReader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static <T> T fromJson(Reader json, Class<T> classOfT) throws JsonSyntaxException, JsonIOException {
        return create().fromJson(json, classOfT);
    }

    public static <T> T fromJson(Reader json, Type typeOfT) throws JsonIOException, JsonSyntaxException {
        return create().fromJson(json, typeOfT);
    }

    public static String toJson(Object src) {
        return create().toJson(src);
    }

    public static String toJson(Object src, Type typeOfT) {
        return create().toJson(src, typeOfT);
    }

    private static class GsonHolder {
        private static Gson gson = new Gson();
    }

    /**
     * Any parse or format failure is swallowed and the input text comes back unchanged, so
     * non-JSON input passes straight through.
     */
    public static String formatJson(String json) {
        try {
            JsonElement je = new JsonParser().parse(json);
            return JsonConvertor.getInstance().toJson(je);
        } catch (Exception e) {
        }
        return json;
    }

    /**
     * Serialises the object with the shared Gson first; on failure the exception message is
     * returned instead of JSON.
     */
    public static String formatJson(Object json) {
        try {
            JsonElement je = new JsonParser().parse(toJson(json));
            return JsonConvertor.getInstance().toJson(je);
        } catch (Exception e) {
            return e.getMessage();
        }
    }
}
