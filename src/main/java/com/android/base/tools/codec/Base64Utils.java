/*
 * Thin wrappers over Android's Base64 that use the DEFAULT flag in both directions, so the key
 * strings the other codec classes read and write share one encoding, padding and line wrapping.
 */
package com.android.base.tools.codec;

import android.util.Base64;

/**
 * Base64的编码解码。
 */
public class Base64Utils {

    public static byte[] encode(byte[] key) {
        return Base64.encode(key, Base64.DEFAULT);
    }

    public static String encodeToString(byte[] key) {
        return Base64.encodeToString(key, Base64.DEFAULT);
    }

    public static byte[] decodeString(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    public static byte[] decode(byte[] key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

}
