/*
 * Returns the raw digest of data under the Algorithm.SHA type name. Lookup or null-input failures
 * are thrown to the caller.
 */
package com.android.base.tools.codec;

import java.security.MessageDigest;

public class ShaUtils {

    public static byte[] sha(byte[] data) throws Exception {
        MessageDigest md = MessageDigest.getInstance(Algorithm.SHA.getType());
        md.update(data);
        return md.digest();
    }

}
