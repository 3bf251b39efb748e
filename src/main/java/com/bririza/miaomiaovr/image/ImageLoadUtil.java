/*
 * Static helpers built on Glide. Each method builds RequestOptions (size override, placeholder,
 * crop, rounded corners, blur or an error colour), starts a request bound to the given Context,
 * Activity or Fragment, and loads the result into an ImageView. The two header-avatar methods
 * instead load into a custom target and pass the bitmap to DouYinHeaderView.setImage. Exceptions
 * thrown while the request is being set up are logged and swallowed. Loading is done by Glide, so
 * these methods return before the image appears.
 */
package com.bririza.miaomiaovr.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bririza.miaomiaovr.R;
import com.bririza.miaomiaovr.config.GlobalConfigStore;
import com.bririza.miaomiaovr.model.VideoInfo;
import com.bririza.miaomiaovr.view.DouYinHeaderView;
import com.bririza.miaomiaovr.view.transform.BlurTransformation;

import java.util.Objects;

public class ImageLoadUtil {
    /**
     * 加载图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView ImageView
     */
    public static void loadImage(Context context, String url, ImageView imageView) {
        try {
            // The override size is the view's width and height at the moment of the call, so it
            // depends on the view having been laid out.
            RequestOptions options = new RequestOptions()
                    .override(imageView.getWidth(), imageView.getHeight());
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }


    }

    /**
     * 从本地加载加载图片
     *
     * @param context   上下文
     * @param resId     图片资源id
     * @param imageView ImageView
     */
    public static void loadImageResource(Context context, int resId, ImageView imageView) {
        try {
            // Loads a local resource id with no extra options.
            Glide.with(context)
                    .load(resId)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * 加载占位符图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param placeholderId 占位符图片
     * @param imageView     ImageView
     */
    public static void loadImageWithPlaceholder(Activity context, String url, int placeholderId, ImageView imageView) {

        // Glide ties the request to this Activity's lifecycle, so it is paused and cleared along
        // with the Activity.
        RequestOptions options = new RequestOptions().placeholder(placeholderId);
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * 加载占位符图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param placeholderId 占位符图片
     * @param imageView     ImageView
     */
    public static void loadFragmentImageWithPlaceholder(Fragment context, String url, int placeholderId, ImageView imageView) {

        // Same as loadImageWithPlaceholder, but the request follows the Fragment's lifecycle.
        RequestOptions options = new RequestOptions().placeholder(placeholderId);
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }

    /**
     * 加载占位符图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param placeholderId 占位符图片
     * @param imageView     ImageView
     */
    public static void loadImageWithDefault(Context context, String url, int placeholderId, ImageView imageView, int defaultId) {
        // Centre-crops the image, shows the placeholder while loading, and skips the fade-in
        // animation.
        RequestOptions options = RequestOptions.centerCropTransform().placeholder(placeholderId).dontAnimate();

        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * 加载圆角图片
     *
     * @param context   上下文
     * @param url       图片地址
     * @param imageView ImageView
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView, int radius) {

        // The radius is given in dp and converted to pixels here, unlike loadCornerImage, which
        // takes pixels. The result is rounded corners, not a circle.
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(com.android.base.tools.DisplayUtils.dp2px(context, radius)));

        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * 加载圆角图片（居中裁剪）
     *
     * @param radius 圆角半径，像素
     */
    public static void loadCornerImage(Context context, String url, ImageView imageView, int radius) {
        // Transformations run in order: the image is first cropped to fill the view, then corners
        // are rounded on the cropped bitmap, so they line up with the view's edges.
        RequestOptions options = new RequestOptions().transform(new CenterCrop(), new RoundedCorners(radius));
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * 加载已过期作品的圆角封面：居中裁剪后高斯模糊
     *
     * @param radius 圆角半径，像素
     */
    public static void loadExpiredCornerImage(Context context, String url, ImageView imageView, int radius) {
        // Crop, then blur, then round the corners last, so the corners are cut from the already
        // blurred image.
        RequestOptions options = new RequestOptions()
                .transform(new CenterCrop(), new BlurTransformation(25, 1), new RoundedCorners(radius));
        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }

    /**
     * 加载图片，使用 model_bg_light 颜色
     *
     * @param context       上下文
     * @param url           图片地址
     * @param imageView     ImageView
     */
    public static void loadImageWithBackground(Context context, String url, ImageView imageView, int placeholderId) {
        // Centre-crops, shows the model_bg_light colour only if the load fails, and disables the
        // fade-in.
        RequestOptions options = new RequestOptions().centerCrop().error(R.color.model_bg_light).dontAnimate();

        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * 加载高斯模糊背景图片
     *
     * @param context       上下文
     * @param url           图片地址
     * @param imageView     ImageView
     */
    public static void loadBlurImage(Context context, String url, ImageView imageView, int placeholderId) {
        RequestOptions options = new RequestOptions();
        // bitmapTransform gives options holding only the blur, with no crop; the colour resource
        // is shown if the load fails.
        options = RequestOptions.bitmapTransform(new BlurTransformation(25, 1)).error(R.color.model_bg_light).dontAnimate();

        try {
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(imageView);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * 加载头像
     */
    public static void loadAvatar(Context context, String avatarURL, ImageView avatar) {

        // A null or empty URL is replaced with defaultAvatarUrl from the config that
        // GlobalConfigStore loads.
        if (TextUtils.isEmpty(avatarURL)) {
            avatarURL = GlobalConfigStore.loadConfig(context).defaultAvatarUrl;
        }

        // Using the application context keeps the request from being bound to the caller's screen
        // lifecycle, so it is not cancelled when that screen goes away.
        RequestManager requestManager = Glide.with(context.getApplicationContext());
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.avatar);
        try {
            requestManager.load(avatarURL).apply(options).into(avatar);
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }


    /**
     * Loads a circle-cropped avatar and hands its bitmap to DouYinHeaderView.setImage. Without a
     * URL, the bundled avatar drawable is loaded instead. modelInfoBean must not be null, because
     * its fields are read directly.
     */
    public static void loadHeaderAvatar(Context context, VideoInfo.ModelInfoBean modelInfoBean, DouYinHeaderView avatar) {

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.avatar);
        RequestBuilder<Drawable> builder;

        if (TextUtils.isEmpty(modelInfoBean.avatarUrl)) {
            builder = requestManager.load(R.drawable.avatar);
        } else {
            builder = requestManager.load(modelInfoBean.avatarUrl);
        }

        try {
            builder.apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    // The cast requires the delivered resource to be a BitmapDrawable. This
                    // callback runs later, outside the surrounding try.
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    // The second argument is 1 when type is 2 and 0 for any other type.
                    avatar.setImage(bitmapDrawable.getBitmap(), modelInfoBean.type == 2 ? 1 : 0);

                }
            });
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }

    }


    /**
     * Same load as loadHeaderAvatar, but it always passes 2 to setImage, whatever the type.
     */
    public static void loadHeaderAvatarType2(Context context, VideoInfo.ModelInfoBean modelInfoBean, DouYinHeaderView avatar) {

        RequestManager requestManager = Glide.with(context);
        RequestOptions options = RequestOptions.circleCropTransform().placeholder(R.drawable.avatar);
        RequestBuilder<Drawable> builder;

        if (TextUtils.isEmpty(modelInfoBean.avatarUrl)) {
            builder = requestManager.load(R.drawable.avatar);
        } else {
            builder = requestManager.load(modelInfoBean.avatarUrl);
        }

        try {
            builder.apply(options).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                    BitmapDrawable bitmapDrawable = (BitmapDrawable) resource;
                    avatar.setImage(bitmapDrawable.getBitmap(), 2);

                }
            });
        } catch (Exception e) {
            Log.e("e", Objects.requireNonNull(e.getMessage()));
        }
    }
}
