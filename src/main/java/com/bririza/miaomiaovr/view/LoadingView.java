/*
 * Draws a horizontal bar centred in the view that repeatedly grows from its base length to the
 * full width and snaps back, fading as it lengthens. A Handler message loop invalidates the view
 * every timePeriod milliseconds while isStart is true. Each onDraw both advances the bar and
 * paints it, so growth speed depends on the refresh interval. start and stop toggle visibility and
 * the loop, while attach and detach pause and resume it without changing isStart. Size, colour and
 * base length come from styled attributes, with fallbacks when unset.
 */
package com.bririza.miaomiaovr.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririza.miaomiaovr.R;

public class LoadingView extends View {
    //透明度最大值
    private static final int WHITE_ALPHA = 255;
    //透明度最小值
    private static final int BACK_ALPHA = 50;
    //速度
    private static final int VIEW_SPEED = 40;

    private int color;
    private int mWidth;
    private int mHeight;
    private int progressWidth;
    private Paint linePaint;
    /**
     * Drives the redraw loop: each message invalidates and schedules the next one while isStart
     * holds.
     */
    private Handler refreshHandler;
    //刷新间隔
    private int timePeriod = 30;
    private int baseLength;
    private boolean isStart;
    //包裹的范围
    private int wrapWidth;
    private int wrapHeight;


    @SuppressLint("HandlerLeak")
    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NewLoadingView);
        //进度条颜色
        color = typedArray.getColor(3, Color.WHITE);
        //包裹时的宽度
        wrapWidth = (int) typedArray.getDimension(2, 600);
        //包裹时的高度
        wrapHeight = (int) typedArray.getDimension(0, 5);
        //初始长度
        baseLength = (int) typedArray.getDimension(1, 100);
        // The bar length starts at the base length; start() and stop() set it to 0.
        progressWidth = baseLength;

        typedArray.recycle();

        linePaint = new Paint();
        linePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        linePaint.setAntiAlias(true);

        // Created without a Looper argument, so it uses the looper of the thread that constructs
        // the view, and invalidate() runs there.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (isStart) {
                    invalidate();
                    sendEmptyMessageDelayed(1, timePeriod);
                }
            }
        };
    }

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 开始
     */
    public void start() {
        setVisibility(VISIBLE);
        progressWidth = 0;
        isStart = true;
        // Removing pending messages first keeps repeated start() calls from running two loops at
        // once and doubling the redraw rate.
        refreshHandler.removeCallbacksAndMessages(null);
        refreshHandler.sendEmptyMessage(1);
    }

    /**
     * 结束
     */
    public void stop() {
        // Clearing the queue ends the loop, and isStart false keeps onAttachedToWindow from
        // restarting it.
        refreshHandler.removeCallbacksAndMessages(null);
        setVisibility(GONE);
        progressWidth = 0;
        isStart = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes the loop after reattachment if start() was called and stop() was not, since
        // detaching cleared the queue.
        if (isStart) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears pending redraws so the handler stops redrawing a detached view; isStart is left
        // unchanged for the next attach.
        refreshHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * 设置刷新快慢
     *
     * @param timePeriod 刷新间隔(毫秒)
     */
    public void setTimePeriod(int timePeriod) {
        // Zero or negative intervals are ignored and the previous value is kept.
        if (timePeriod > 0) {
            this.timePeriod = timePeriod;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureSize(widthMeasureSpec, true), measureSize(heightMeasureSpec, false));
    }

    //计算测量值
    private int measureSize(int measureSpec, boolean isWidth) {
        int result;
        //获取模式和大小
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        //测量数据的时候一般都会检查mode数据
        switch (specMode) {
            case MeasureSpec.EXACTLY:
                //精确模式：指定了view的大小,view的大小就是MeasureSpec中的值
                result = specSize;
                break;
            case MeasureSpec.AT_MOST:
                //wrap_content：取view想设置的大小与MeasureSpec大小中的较小值
                result = Math.min(isWidth ? wrapWidth : wrapHeight, specSize);
                break;
            case MeasureSpec.UNSPECIFIED:
            default:
                //未指定有限的大小view自己说了算
                result = isWidth ? wrapWidth : wrapHeight;
                break;
        }
        return result;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Throws when the view is narrower than the current bar length, for example a 100 px bar
        // before start() in an 80 px wide view.
        if (mWidth < progressWidth) {
            throw new IllegalArgumentException("the progressWidth must less than mWidth");
        }
        // The stroke is as thick as the view is tall. onDraw centres it on the bottom edge, so the
        // lower half of the view is covered.
        linePaint.setStrokeWidth(mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each frame grows the bar by VIEW_SPEED px until it reaches or passes the width, then
        // snaps it back to baseLength. At 30 ms per frame, a 600 px view fills in 15 frames, about
        // 0.45 s from zero.
        if (progressWidth < mWidth) {
            progressWidth += VIEW_SPEED;
        } else {
            progressWidth = baseLength;
        }

        //根据长度设置透明度渐变
        int shadeRate1 = (int) (WHITE_ALPHA - progressWidth * (WHITE_ALPHA / 2f) / mWidth);
        if (shadeRate1 > 255) {
            shadeRate1 = WHITE_ALPHA;
        }
        if (shadeRate1 < 50) {
            shadeRate1 = BACK_ALPHA;
        }
        // Builds #AARRGGBB from the computed alpha in hex plus the configured colour's hex digits
        // after its first two; for example, alpha 191 with opaque white gives #bfffffff.
        linePaint.setColor(Color.parseColor("#" + Integer.toHexString(shadeRate1) + Integer.toHexString(color).substring(2)));
        //因为canvas坐标默认是在左上角故采用对称性质画一条直线
        //注意线条的宽度要整和高度一样才有视图
        canvas.drawLine(mWidth / 2f - progressWidth / 2f, mHeight, mWidth / 2f + progressWidth / 2f, mHeight, linePaint);


    }
}
