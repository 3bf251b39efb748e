// A plain stand-in for BGAQRCode's QRCodeView (the camera scanner view): there is no camera here, so the
// "camera" is a picture file named by the system property miaomiaovr.qrcode.image. startCamera shows it as
// the preview (no such picture: onScanQRCodeOpenCameraError); startSpot decodes it after 0.5 s, as the
// library does, and reports the text through onScanQRCodeSuccess. A picture holding no code reports
// nothing: the library keeps scanning silently.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {
    /** The system property naming the picture the stand-in camera sees. */
    public static final String IMAGE_PROPERTY = "miaomiaovr.qrcode.image";

    protected Delegate mDelegate;
    protected Bitmap mFrame;
    protected boolean mSpotAble;
    private boolean mCameraFailed;
    private final ImageView mPreview;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mSpotTask = this::spot;

    public QRCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPreview = new ImageView(context);
        mPreview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** Opens the "camera": loads the picture; without one the camera can't open (reported once until stopCamera). */
    public void startCamera() {
        if (mFrame != null || mCameraFailed) {
            return;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        mFrame = TextUtils.isEmpty(path) ? null : decode(path);
        if (mFrame == null) {
            mCameraFailed = true;
            if (mDelegate != null) {
                mDelegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        mPreview.setImageBitmap(mFrame);
    }

    public void stopCamera() {
        stopSpot();
        mCameraFailed = false;
        mFrame = null;
        mPreview.setImageDrawable(null);
    }

    /** Starts recognition 0.5 s from now. */
    public void startSpot() {
        mSpotAble = true;
        startCamera();
        mHandler.removeCallbacks(mSpotTask);
        mHandler.postDelayed(mSpotTask, 500);
    }

    public void stopSpot() {
        mSpotAble = false;
        mHandler.removeCallbacks(mSpotTask);
    }

    public void startSpotAndShowRect() {
        startSpot();
    }

    /** No flashlight without a camera. */
    public void openFlashlight() {
    }

    public void closeFlashlight() {
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    private void spot() {
        if (!mSpotAble || mFrame == null) {
            return;
        }
        String result = processBitmapData(mFrame);
        if (mDelegate != null && !TextUtils.isEmpty(result)) {
            mDelegate.onScanQRCodeSuccess(result);
        }
    }

    /** Read through a stream: BitmapFactory.decodeFile needs java.io opened to Robolectric on JDK 17. */
    private static Bitmap decode(String path) {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** The code's text in the picture, or null. */
    protected abstract String processBitmapData(Bitmap bitmap);

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onCameraAmbientBrightnessChanged(boolean isDark);

        void onScanQRCodeOpenCameraError();
    }
}
