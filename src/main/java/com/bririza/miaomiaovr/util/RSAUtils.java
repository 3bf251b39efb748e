/*
 * Decrypts one Base64 RSA ciphertext with a private key given as Base64 PKCS#8 bytes, using PKCS#1
 * v1.5 padding, and returns the plaintext as a string.
 */
package com.bririza.miaomiaovr.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RSAUtils {
    public static String decrypt(String encryptedData, String privateKey) throws Exception {
        PKCS8EncodedKeySpec pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey));
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey key = keyFactory.generatePrivate(pkcs8EncodedKeySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] decryptedData = Base64.getDecoder().decode(encryptedData);
        // A single doFinal accepts at most one block the size of the key modulus, and the
        // decrypted bytes become text in the platform default charset.
        String decodedData = new String(cipher.doFinal(decryptedData));
        return	decodedData;
    }

}
