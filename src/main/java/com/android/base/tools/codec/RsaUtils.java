/*
 * Signs, verifies, encrypts and decrypts with RSA keys that travel as Base64 strings: private keys
 * in PKCS#8 form and public keys in X.509 form. generateKeyPair returns a map that holds the key
 * objects. getPublicKeyString and getPrivateKeyString turn those entries into the Base64 strings
 * that every other method takes. Signatures use MD5withRSA and are exchanged as Base64 text. Each
 * call rebuilds its KeyFactory, key and engine, so calls share no state.
 */
package com.android.base.tools.codec;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * These are the map keys under which generateKeyPair stores the key objects, and the two
     * getters read them back by the same names.
     */
    private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";

    private static final String PUBLIC_KEY_NAME = "RSAPublicKey";

    public static final String SIGN_ALGORITHM = "MD5withRSA";

    public static String sign(byte[] data, String privateKey) throws Exception {

        // The string must be Base64 of PKCS#8 bytes, as getPrivateKeyString produces. Other
        // encodings make generatePrivate throw InvalidKeySpecException.
        byte[] keyBytes = Base64Utils.decodeString(privateKey);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        PrivateKey privateKeyObj = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initSign(privateKeyObj);
        signature.update(data);
        // The raw signature bytes are Base64-encoded, which is the form verify expects for its
        // sign argument.
        return Base64Utils.encodeToString(signature.sign());
    }

    public static boolean verify(byte[] data, String publicKey, String sign) throws Exception {
        byte[] keyBytes = Base64Utils.decodeString(publicKey);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        PublicKey publicKeyObj = keyFactory.generatePublic(keySpec);
        Signature signature = Signature.getInstance(SIGN_ALGORITHM);
        signature.initVerify(publicKeyObj);
        signature.update(data);
        // Returns false when the signature does not match. A malformed signature can make verify
        // throw SignatureException instead.
        return signature.verify(Base64Utils.decodeString(sign));
    }

    /**
     * <p>
     * 私钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param privateKey    私钥(BASE64编码)
     */
    public static byte[] decryptWithPrivateKey(byte[] encryptedData, String privateKey)
            throws Exception {
        byte[] keyBytes = Base64Utils.decodeString(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        // The cipher is requested by the key factory's algorithm name, so mode and padding are the
        // provider defaults for that name. A single doFinal means the input must be exactly one
        // ciphertext block, which is 256 bytes for a key from generateKeyPair.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, privateK);

        return cipher.doFinal(encryptedData);
    }

    /**
     * <p>
     * 公钥解密
     * </p>
     *
     * @param encryptedData 已加密数据
     * @param publicKey     公钥(BASE64编码)
     */
    public static byte[] decryptWithPublicKey(byte[] encryptedData, String publicKey)
            throws Exception {
        byte[] keyBytes = Base64Utils.decodeString(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        // This undoes encryptWithPrivateKey: data encrypted under the private key is opened here
        // with the matching public key.
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.DECRYPT_MODE, publicK);

        return cipher.doFinal(encryptedData);
    }

    /**
     * <p>
     * 公钥加密
     * </p>
     *
     * @param data      源数据
     * @param publicKey 公钥(BASE64编码)
     */
    public static byte[] encryptWithPublicKey(byte[] data, String publicKey) throws Exception {
        byte[] keyBytes = Base64Utils.decodeString(publicKey);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        Key publicK = keyFactory.generatePublic(x509KeySpec);
        // 对数据加密
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        // The input is not split into blocks, so data longer than one RSA block makes doFinal
        // throw. The output is one modulus-sized block, 256 bytes for a 2048-bit key.
        cipher.init(Cipher.ENCRYPT_MODE, publicK);

        return cipher.doFinal(data);
    }

    /**
     * <p>
     * 私钥加密
     * </p>
     *
     * @param data       源数据
     * @param privateKey 私钥(BASE64编码)
     */
    public static byte[] encryptWithPrivateKey(byte[] data, String privateKey) throws Exception {
        byte[] keyBytes = Base64Utils.decodeString(privateKey);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(Algorithm.RSA.getType());
        Key privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(keyFactory.getAlgorithm());
        cipher.init(Cipher.ENCRYPT_MODE, privateK);

        return cipher.doFinal(data);
    }

    /**
     * <p>
     * 获取私钥
     * </p>
     *
     * @param keyMap 密钥对
     */
    public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception {
        // The map must come from generateKeyPair, because a missing entry makes key null and
        // getEncoded throw. getEncoded on a private key yields PKCS#8 bytes, the form sign and the
        // private-key ciphers parse.
        Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
        return Base64Utils.encodeToString(key.getEncoded());
    }

    /**
     * <p>
     * 获取公钥
     * </p>
     *
     * @param keyMap 密钥对
     */
    public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
        // getEncoded on a public key yields X.509 bytes, the form verify and the public-key
        // ciphers parse.
        return Base64Utils.encodeToString(key.getEncoded());
    }

    public static Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(Algorithm.RSA.getType());
        // A 2048-bit modulus, so every ciphertext and signature made with this pair is 256 bytes.
        keyPairGen.initialize(2048);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        // 公钥
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        // 私钥
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        // The capacity is 2 for the two entries. The values stay key objects until they are passed
        // to the getters, which turn them into strings.
        Map<String, Object> keyMap = new HashMap<String, Object>(2);
        keyMap.put(PUBLIC_KEY_NAME, publicKey);
        keyMap.put(PRIVATE_KEY_NAME, privateKey);
        return keyMap;
    }

}
