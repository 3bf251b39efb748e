package com.bririza.miaomiaovr.view.gyroscope;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * Scales a cover to the view's height keeping its shape, so a wide (VR) picture stays wider than
 * the view and GyroscopeImageView can pan across it.
 */
public class GyroscopeTransformation extends BitmapTransformation {
    private static final byte[] ID = "com.bririza.miaomiaovr.view.gyroscope.GyroscopeTransformation".getBytes();

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        if (toTransform.getHeight() == 0 || outHeight <= 0) return toTransform;
        int width = Math.max(outWidth, Math.round(toTransform.getWidth() * (float) outHeight / toTransform.getHeight()));
        return Bitmap.createScaledBitmap(toTransform, width, outHeight, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof GyroscopeTransformation;
    }

    @Override
    public int hashCode() {
        return GyroscopeTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
    }
}
