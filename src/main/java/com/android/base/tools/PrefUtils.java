/*
 * Stores each value by Java-serializing it and saving the bytes as one Base64 string per key in a
 * private preferences file; reading decodes and deserializes the same way. getObject is the single
 * reader: get, the defaulting get and getBoolean all build on its null result. Writes go through
 * apply, so they reach the disk asynchronously.
 */
package com.android.base.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * SharedPreferences 工具：每个值（String、Boolean、Integer、bean…，须 Serializable）序列化后存在一个文件里；
 * 存 null 即删除该键。get 的第三个参数是没有该键时的默认值。
 */
public class PrefUtils {
    private static final String FILE_NAME = "miaomiaovr_prefs";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        if (value == null) {
            sp(context).edit().remove(key).apply();
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that is not Serializable fails this cast, and the catch below rethrows that
            // as IllegalArgumentException naming the key.
            out.writeObject((Serializable) value);
            out.close();
            // NO_WRAP keeps the text on one line and must match the flag used when decoding in
            // getObject.
            sp(context).edit().putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).apply();
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot store " + key, e);
        }
    }

    /** The stored value, or null when the key has no entry (or what is stored cannot be read back). */
    public static Object getObject(Context context, String key) {
        String str = sp(context).getString(key, null);
        if (str == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static Object get(Context context, String key) {
        return getObject(context, key);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        Object value = getObject(context, key);
        // The cast is unchecked, so a stored value of a type other than T is not caught here but
        // where the caller uses the result.
        return value == null ? defaultValue : (T) value;
    }

    /** false when the key has no entry. */
    public static boolean getBoolean(Context context, String key) {
        return get(context, key, Boolean.FALSE);
    }

    public static boolean contains(Context context, String key) {
        // True for any stored entry, even one that getObject cannot decode and reports as null.
        return sp(context).contains(key);
    }
}
