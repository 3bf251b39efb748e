/*
 * A VideoView measured at the size its parent offers plus 30dp of width, without calling
 * VideoView's own measuring.
 */
package com.bririza.miaomiaovr.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.android.base.tools.DisplayUtils;

public class PaddedVideoView extends VideoView {
    public PaddedVideoView(Context context) {
        super(context);
    }

    public PaddedVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PaddedVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽度在测量规格上额外加30dp
        int w = getDefaultSize(0, widthMeasureSpec +DisplayUtils.dip2px(getContext(),30));
        int h = getDefaultSize(0, heightMeasureSpec);
        setMeasuredDimension(w,h);
    }
}
