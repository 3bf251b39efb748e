package com.android.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image bytes for share thumbnails.
 */
public class ImageUtils {

    /** WeChat refuses thumbnails over 32 KB. */
    private static final int MAX_BYTES = 32 * 1024;
    private static final int THUMB_SIZE = 150;

    /**
     * Downloads the image and returns it as a 150 px JPEG of at most 32 KB; null for an empty url
     * or a failed download. Blocks on the network, so call it off the main thread.
     */
    public static byte[] urlToBytes(String url) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            Bitmap source;
            try (InputStream in = connection.getInputStream()) {
                source = BitmapFactory.decodeStream(in);
            }
            if (source == null) {
                return null;
            }
            Bitmap thumb = Bitmap.createScaledBitmap(source, THUMB_SIZE, THUMB_SIZE, true);
            int quality = 90;
            byte[] bytes;
            do {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                thumb.compress(Bitmap.CompressFormat.JPEG, quality, out);
                bytes = out.toByteArray();
                quality -= 10;
            } while (bytes.length > MAX_BYTES && quality > 10);
            return bytes;
        } catch (Exception e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
