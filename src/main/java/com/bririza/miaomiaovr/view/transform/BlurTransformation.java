/*
 * Blurs an image for Glide: it draws the source into a pooled ARGB_8888 bitmap shrunk by the
 * sampling factor, runs three rounds of a horizontal and vertical running-sum box blur over its
 * pixel array, and writes the pixels back. equals, hashCode and the disk cache key all depend on
 * radius and sampling, so Glide treats two instances with the same pair as the same
 * transformation.
 */
package com.bririza.miaomiaovr.view.transform;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that blurs: shrinks the image by {@code sampling}, then runs a box blur of
 * {@code radius} pixels three times (close to a Gaussian blur).
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.bririza.miaomiaovr.view.transform.BlurTransformation";

    private final int radius;
    private final int sampling;

    public BlurTransformation(int radius, int sampling) {
        this.radius = radius;
        // Clamped to at least 1 so the divisions in transform never divide by zero; 0 or a
        // negative value means no shrinking.
        this.sampling = Math.max(1, sampling);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Each side is divided and floored, but never below 1 pixel: a 1000x600 source with
        // sampling 4 gives 250x150, and a 3-pixel-wide source gives width 1. The returned bitmap
        // keeps this reduced size.
        int width = Math.max(1, toTransform.getWidth() / sampling);
        int height = Math.max(1, toTransform.getHeight() / sampling);
        Bitmap bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampling makes the full-size drawBitmap land inside the small
        // bitmap, and the filter flag smooths the downscale.
        canvas.scale(1f / sampling, 1f / sampling);
        canvas.drawBitmap(toTransform, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));

        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        // Each round blurs rows from pixels into tmp, then columns from tmp back into pixels, so
        // the result ends in pixels, which setPixels reads.
        for (int i = 0; i < 3; i++) {
            boxBlur(pixels, tmp, width, height, radius, true);
            boxBlur(tmp, pixels, width, height, radius, false);
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst, with running sums. */
    private static void boxBlur(int[] src, int[] dst, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        // Rows are contiguous (step 1); the next pixel in a column is one row, width entries,
        // further on.
        int step = horizontal ? 1 : width;
        for (int line = 0; line < lines; line++) {
            int start = horizontal ? line * width : line;
            long[] sum = new long[4];
            int n = 0;
            // The sum starts with the window [0, r], clipped to the line. After each output, the
            // pixel at i+r+1 enters and the one at i-r leaves, so the next output sees [i+1-r,
            // i+1+r]. n counts the pixels held, so edges average fewer: with r=2 and length 10,
            // i=0 uses 3 pixels, i=5 uses 5, and i=9 uses 3.
            for (int k = 0; k <= Math.min(length - 1, r); k++) {
                add(sum, src[start + k * step], 1);
                n++;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (int) (sum[0] / n) << 24 | (int) (sum[1] / n) << 16
                        | (int) (sum[2] / n) << 8 | (int) (sum[3] / n);
                if (i + r + 1 < length) {
                    add(sum, src[start + (i + r + 1) * step], 1);
                    n++;
                }
                if (i - r >= 0) {
                    add(sum, src[start + (i - r) * step], -1);
                    n--;
                }
            }
        }
    }

    private static void add(long[] sum, int c, int sign) {
        // Alpha uses the unsigned shift because a set top bit would make >> negative; the other
        // channels are masked to 0..255. A sign of -1 takes a pixel back out of the running sums.
        sum[0] += sign * (c >>> 24);
        sum[1] += sign * ((c >> 16) & 0xff);
        sum[2] += sign * ((c >> 8) & 0xff);
        sum[3] += sign * (c & 0xff);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlurTransformation
                && ((BlurTransformation) o).radius == radius
                && ((BlurTransformation) o).sampling == sampling;
    }

    @Override
    public int hashCode() {
        // For example, radius 25 and sampling 3 add 25030 to the ID's hash.
        return ID.hashCode() + radius * 1000 + sampling * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Digests the ID followed by radius and sampling as decimal text, as UTF-8 bytes; radius
        // 25 and sampling 3 append "253".
        messageDigest.update((ID + radius + sampling).getBytes(Charset.forName("UTF-8")));
    }
}
