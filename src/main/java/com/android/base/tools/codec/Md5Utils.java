/*
 * Computes MD5 digests from a UTF-8 string, a byte array or a file read in chunks, and renders
 * them as lowercase hex with two characters per digest byte. md5Raw returns the raw digest bytes
 * instead. Three separate hex loops produce the same format. Failures are swallowed: md5 returns
 * an empty string, and the other methods return null, as the file methods also do for a missing
 * file.
 */
package com.android.base.tools.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {

    /**
     * 计算md5
     */
    public static String md5(String info) {
        try {
            //提供信息摘要算法，用于应用程序需要的消息摘要，例如数字签名。
            //字符串转换字节数组
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(info.getBytes("UTF-8"));
            byte[] encryption = md5.digest();

            StringBuffer strBuf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                // The 0xff mask turns the sign-extended byte into 0..255. toHexString drops
                // leading zeros, so values below 16 get a "0" prepended: byte 0x0a gives "a",
                // which becomes "0a".
                if (Integer.toHexString(0xff & encryption[i]).length() == 1) {
                    strBuf.append("0").append(Integer.toHexString(0xff & encryption[i]));
                } else {
                    strBuf.append(Integer.toHexString(0xff & encryption[i]));
                }
            }
            return strBuf.toString();
        } catch (Exception e) {
            // Any failure, including a null info causing a NullPointerException, yields an empty
            // string rather than null.
            return "";
        }

    }

    public static String md5Hex(byte[] data) {

        char hexDigits[] = {'0', '1', '2', '3', '4', '5',
                '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

        try {
            MessageDigest md = MessageDigest.getInstance(Algorithm.MD5.getType());
            md.update(data);
            byte[] tmp = md.digest();
            char str[] = new char[tmp.length * 2];

            int k = 0;
            for (int i = 0; i < tmp.length; i++) {
                byte byte0 = tmp[i];
                // The high nibble comes first. Because >>> is followed by & 0xf, the index stays
                // within 0..15: byte -1 gives 'f' and then 'f'.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
        }
        // This is reached only when the digest step throws, for example when data is null.
        return null;
    }

    public static byte[] md5Raw(byte[] data) {
        try {
            MessageDigest md = MessageDigest.getInstance(Algorithm.MD5.getType());
            md.update(data);
            return md.digest();
        } catch (Exception e) {
        }
        return null;
    }

    private static String digestStream(InputStream in, int len) {
        if (in == null || len <= 0) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(Algorithm.MD5.getType());
            StringBuilder result = new StringBuilder(32);
            // len sets the chunk size. The loop reads until read returns -1 and feeds only the n
            // bytes actually read to the digest.
            byte[] buf = new byte[len];
            while (true) {
                int n = in.read(buf);
                if (n == -1) {
                    break;
                }
                digest.update(buf, 0, n);
            }
            byte[] temp = digest.digest();
            for (byte b : temp) {
                // Adding 0x100 forces three hex digits, and substring(1) drops the leading 1: byte
                // 0x05 becomes 0x105, then "105", then "05".
                result.append(Integer.toString((b & 0xFF) + 0x100, 16).substring(1));
            }
            return result.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public static String md5OfPath(String path) {
        if (path == null) {
            return null;
        }
        File dstFile = new File(path);
        if (dstFile.exists()) {
            // Files are read in chunks of 102400 bytes.
            return digestFile(dstFile, 100 * 1024);
        }
        return null;
    }

    public static String md5OfFile(File file) {
        return digestFile(file, 100 * 1024);
    }

    private static String digestFile(File file, int len) {
        if (file == null || len <= 0 || !file.exists()) {
            return null;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            // For files shorter than len, the buffer shrinks to the file length, so a 2000-byte
            // file uses a 2000-byte buffer and the int cast cannot overflow. A zero-length file
            // keeps len and digests to the empty-input hash.
            String ret = digestStream(fis, len > file.length() && file.length() > 0 ? (int) file.length() : len);
            return ret;
        } catch (Exception e) {
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // A close failure is only printed, and the value already returned from the try
                    // block still stands.
                    e.printStackTrace();
                }
            }
        }
    }

}
