/*
 * Loads images into ImageView widgets through Glide, using a handful of preset request styles.
 * These are plain URL or resource loads, a centre-cropped load that uses one drawable as both
 * placeholder and error image, and a circle-cropped avatar that bypasses both caches. There is
 * also a load resized to 300x300 with small rounded corners. Methods that take a Context bind the
 * request to the application context, while load binds it to the view that will show the image.
 */
package com.android.base.tools.image;

import android.content.Context;
import android.widget.ImageView;

import com.android.base.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载工具类。
 */
public class ImageLoader {

    /**
     * No-op.
     */
    public static void loadWithFade(Context context, String url, ImageView imageView) {
    }

    /**
     * No-op.
     */
    public static void loadCenterCrop(Context context, String url, ImageView imageView, int cornerRadius) {
    }

    /**
     * No-op.
     */
    public static void loadBlur(Context context, String url, int blurRadius, ImageView imageView) {
    }

    /**
     * No-op.
     */
    public static void loadRounded(Context context, String url, int radius, ImageView imageView) {
    }

    /**
     * No-op.
     */
    public static void loadGifWithPlaceholder(Context context, String url, int placeholderId, ImageView imageView, int errorId) {
    }

    /**
     * No-op.
     */
    public static void loadGif(Context context, String url, ImageView imageView) {
    }

    /**
     * Load an image from a URL using the application context.
     */
    public static void loadUrl(Context context, String url, ImageView imageView) {
        // With the application context, Glide ties the request to the application lifecycle rather
        // than to a screen, so leaving an Activity does not pause or clear it.
        Glide.with(context.getApplicationContext())
                .load(url)
                .into(imageView);
    }

    /**
     * Load an image from a URL, with the request tied to the view.
     */
    public static void load(String url, ImageView imageView) {
        // Glide.with(View) finds the Fragment or Activity that hosts the view, so the request
        // follows that screen's lifecycle.
        Glide.with(imageView)
                .load(url)
                .into(imageView);
    }

    /**
     * Load an image from a resource id using the application context.
     */
    public static void loadResource(Context context, int resId, ImageView imageView) {
        // Boxing the id to Integer selects Glide's resource-id load overload, so the int is read
        // as a drawable id rather than as a URL.
        Glide.with(context.getApplicationContext())
                .load(Integer.valueOf(resId))
                .into(imageView);
    }

    /**
     * Load images and provide placeholders
     */
    public static void loadWithPlaceholder(Context context, String url, int placeholderId, ImageView imageView) {
        // The same drawable shows while loading and after a failure. centerCrop fills the view and
        // trims whatever overflows.
        RequestOptions options = new RequestOptions().centerCrop()
                .placeholder(placeholderId)
                .error(placeholderId);
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * No-op.
     */
    public static void loadWithErrorAndPlaceholder(Context context, String url, int placeholderId, ImageView imageView, int errorId) {
    }

    /**
     * No-op.
     */
    public static void loadPreview(Context context, String url, ImageView imageView) {
    }

    /**
     * No-op.
     */
    public static void loadThumb(Context context, String url, ImageView imageView) {
    }

    /**
     * Load an avatar image
     */
    public static void loadAvatar(Context context, String url, ImageView imageView) {
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        // circleCropTransform crops to a circle. Turning off both the disk cache and the memory
        // cache makes each call fetch again, so a new avatar served at the same URL appears.
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.drawable.avatar)
                .skipMemoryCache(true);

        requestManager.load(url)
                .apply(options)
                .into(imageView);
    }

    /**
     * Load an image with a bitmap transformation, resized to 300x300; placeholderId is not used
     */
    public static void loadCircle(Context context, String url, ImageView imageView, int placeholderId) {
        // RoundedCorners takes its radius in pixels and applies it to the bitmap after the
        // override resize.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(4))
                .override(300, 300);
        Glide.with(context.getApplicationContext())
                .load(url)
                .apply(options)
                .into(imageView);
    }

}
