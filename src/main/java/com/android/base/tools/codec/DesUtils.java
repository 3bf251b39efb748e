/*
 * Encrypts and decrypts bytes with DES and creates random keys, carrying every key as a Base64
 * string. A string from generateKey can go straight into encrypt or decrypt, because both decode
 * it and rebuild the key in createKey. All of these steps look up their engine by the
 * Algorithm.DES type name.
 */
package com.android.base.tools.codec;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES算法。
 */
public class DesUtils {

    /**
     * DESKeySpec takes the first 8 bytes of rawKey and throws InvalidKeyException when fewer are
     * given.
     */
    private static Key createKey(byte[] rawKey) throws Exception {
        DESKeySpec dks = new DESKeySpec(rawKey);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(Algorithm.DES.getType());
        Key key = keyFactory.generateSecret(dks);
        return key;
    }

    public static byte[] decrypt(byte[] data, String key) throws Exception {
        Key k = createKey(Base64Utils.decodeString(key));
        Cipher cipher = Cipher.getInstance(Algorithm.DES.getType());
        cipher.init(Cipher.DECRYPT_MODE, k);
        // The data must come from encrypt with the same key string.
        return cipher.doFinal(data);
    }

    public static byte[] encrypt(byte[] data, String key) throws Exception {
        Key k = createKey(Base64Utils.decodeString(key));
        Cipher cipher = Cipher.getInstance(Algorithm.DES.getType());
        cipher.init(Cipher.ENCRYPT_MODE, k);
        return cipher.doFinal(data);
    }

    public static String generateKey() throws Exception {
        return generateKey(null);
    }

    public static String generateKey(String seed) throws Exception {
        SecureRandom secureRandom = null;
        // A seed is Base64-decoded into SecureRandom seed bytes. Without one, SecureRandom seeds
        // itself.
        if (seed != null) {
            secureRandom = new SecureRandom(Base64Utils.decodeString(seed));
        } else {
            secureRandom = new SecureRandom();
        }
        KeyGenerator kg = KeyGenerator.getInstance(Algorithm.DES.getType());
        kg.init(secureRandom);
        SecretKey secretKey = kg.generateKey();
        return Base64Utils.encodeToString(secretKey.getEncoded());
    }

}
