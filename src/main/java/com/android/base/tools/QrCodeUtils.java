package com.android.base.tools;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws QR codes with ZXing.
 */
public class QrCodeUtils {

    private static final int DEFAULT_SIZE = 500;

    /**
     * Encodes content as a black QR code on the background colour resource and shows it in
     * imageView, sized to the view (500 px before layout). Empty content leaves the view as it is.
     */
    public static void createQrCode(String content, ImageView imageView, int backgroundColorRes) {
        if (content == null || content.isEmpty()) {
            return;
        }
        int size = Math.max(imageView.getWidth(), imageView.getHeight());
        if (size <= 0) {
            size = DEFAULT_SIZE;
        }
        int background = ContextCompat.getColor(imageView.getContext(), backgroundColorRes);
        Bitmap bitmap = createQrCode(content, size, background);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /** A size x size bitmap, or null when ZXing can't encode the content. */
    public static Bitmap createQrCode(String content, int size, int background) {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : background;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            return null;
        }
    }
}
