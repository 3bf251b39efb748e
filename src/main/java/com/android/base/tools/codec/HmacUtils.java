/*
 * Makes Base64-encoded HMAC keys and computes HMAC tags. A null algorithm means Algorithm.Hmac_MD5
 * in both methods.
 */
package com.android.base.tools.codec;

import javax.crypto.KeyGenerator;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtils {

    public static String generateKey(Algorithm algorithm) throws Exception {
        if (algorithm == null) {
            algorithm = Algorithm.Hmac_MD5;
        }
        KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm.getType());
        SecretKey secretKey = keyGenerator.generateKey();
        return Base64Utils.encodeToString(secretKey.getEncoded());
    }

    public static byte[] hmac(byte[] data, String key, Algorithm algorithm) throws Exception {

        if (algorithm == null) {
            algorithm = Algorithm.Hmac_MD5;
        }

        // The decoded bytes become the key under the chosen name, and the Mac is fetched by that
        // same name, so each key must be paired with the algorithm that generated it.
        SecretKey secretKey = new SecretKeySpec(Base64Utils.decodeString(key), algorithm.getType());
        Mac mac = Mac.getInstance(secretKey.getAlgorithm());
        mac.init(secretKey);
        return mac.doFinal(data);
    }

}
