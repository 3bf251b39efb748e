/*
 * Decrypts a Base64 RSA ciphertext with a Base64 PKCS#8 private key and returns the plaintext as a
 * String. Bad Base64, a bad key or a failed decryption throws to the caller. java.util.Base64
 * needs Android API 26 or later.
 */
package com.bririza.miaomiaovr.image;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

public class RsaUtil {
    public static String decryptWithPrivateKey(String encryptedBase64, String privateKeyBase64) throws Exception {
        // Base64 解码私钥
        byte[] privateKeyBytes = Base64.getDecoder().decode(privateKeyBase64);
        PKCS8EncodedKeySpec privateKeySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PrivateKey privateKey = keyFactory.generatePrivate(privateKeySpec);

        // 使用私钥解密数据
        Cipher cipher = Cipher.getInstance("RSA");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);

        // Base64 解码加密后的数据
        byte[] encryptedBytes = Base64.getDecoder().decode(encryptedBase64);
        byte[] decryptedBytes = cipher.doFinal(encryptedBytes);
        // The bytes are decoded with the platform's default charset.
        return new String(decryptedBytes);
    }
}
