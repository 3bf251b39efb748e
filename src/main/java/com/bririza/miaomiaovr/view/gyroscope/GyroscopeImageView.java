package com.bririza.miaomiaovr.view.gyroscope;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A cover wider than its view (see GyroscopeTransformation) that GyroscopeManager pans left and
 * right as the phone turns: progress -1..1 shifts the picture by up to half the overflow.
 */
public class GyroscopeImageView extends AppCompatImageView {
    private float progress;

    public GyroscopeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    public void setProgress(float progress) {
        this.progress = Math.max(-1f, Math.min(1f, progress));
        int overflow = getDrawable() == null ? 0 : Math.max(0, getDrawable().getIntrinsicWidth() - getWidth());
        setScrollX(Math.round(this.progress * overflow / 2f));
    }

    public float getProgress() {
        return progress;
    }
}
