package com.android.base.tools.codec;

/**
 * The algorithms of the codec utils, each with its JCA name.
 */
public enum Algorithm {
    RSA("RSA"),
    DES("DES"),
    MD5("MD5"),
    SHA("SHA"),
    Hmac_MD5("HmacMD5");

    private final String type;

    Algorithm(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
