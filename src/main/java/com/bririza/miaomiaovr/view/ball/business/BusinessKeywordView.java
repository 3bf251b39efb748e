/*
 * A one-line text bubble that drifts back and forth around its laid-out spot and draws a circle
 * bitmap behind its text: the selected bitmap when selected, otherwise the unselected one. Every
 * constructor runs init, which sets up the paints and colours and starts the drift straight away.
 * Detaching cancels the drift, and attaching starts it again if it is not running. A click or
 * setCheck sets the selected state, changes the text colour, plays a short scale pulse and
 * redraws, but only a click notifies the item listener.
 */
package com.bririza.miaomiaovr.view.ball.business;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.android.base.tools.DisplayUtils;
import com.bririza.miaomiaovr.R;

import java.util.Random;

/**
 * Describe : 关键词气泡
 */
public class BusinessKeywordView extends AppCompatTextView implements View.OnClickListener {

    /**
     * Called only from onClick, so selection changes made through setCheck reach no listener.
     */
    private OnItemClickListener mListener;
    //气泡动画控制
    private AnimatorSet mAnimSetFloat, mScaleAnimatorSet;
    /**
     * Created in init before startBalloonAnimation runs, which needs it for the drift offsets.
     */
    private Random mRandom;

    //线条画笔
    private Paint mPaint;
    //背景画笔
    private Paint mAlphaPaint;

    //绘制线条宽度
    private int strokeWidth;

    /**
     * Colour restored to the line paint whenever the bubble is deselected.
     */
    private int mStrokeColor;

    /**
     * Used as the text colour while unselected, and as the line paint colour while selected.
     */
    private int mRandomTextColor;

    /**
     * Kept so deselecting can put back the plain label with setText.
     */
    private String mText;

    /**
     * Field initializers run after the super constructor and before the constructor body, so both
     * bitmaps are loaded before init runs.
     */
    Bitmap selectBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_select)).getBitmap();
    Bitmap unselectBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.circle_unselect)).getBitmap();

    private Context mContext;

    public BusinessKeywordView(Context context) {
        this(context, null);
    }

    public BusinessKeywordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here, so init runs exactly once for each instance.
     */
    public BusinessKeywordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * initPaint must run first, because setStrokeColor stores nothing while mPaint is null, and
     * mRandom must exist before startBalloonAnimation reads it.
     */
    private void init() {
        initPaint();

        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mRandom = new Random();

        setSelected(false);
        setOnClickListener(this);

        setStrokeColor(0xFFD4D5EF);
        setRandomTextColor(0xFF9193FF);
        startBalloonAnimation();
        // Padding is in raw pixels. adjustTvTextSize subtracts it, together with a further 10 px,
        // from the width it is given.
        setPadding(20, 0, 20, 0);

        setMaxLines(1);
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        // 1.5 dp converted to pixels and shared by both paints.
        strokeWidth = DisplayUtils.dip2px(mContext, 1.5f);
        mPaint = new Paint();
        //线条宽度
        mPaint.setStrokeWidth(strokeWidth);
        //设置无锯齿
        mPaint.setAntiAlias(true);
        //设置防抖动
        mPaint.setDither(true);
        //设置空心模式
        mPaint.setStyle(Paint.Style.STROKE);

        //背景画笔
        mAlphaPaint = new Paint();
        mAlphaPaint.setAntiAlias(true);
        mAlphaPaint.setDither(true);
        mAlphaPaint.setStrokeWidth(strokeWidth);
        mAlphaPaint.setStyle(Paint.Style.FILL);
        mAlphaPaint.setColor(Color.BLACK);
    }

    /**
     * 设置线条颜色
     *
     * @param color 颜色值
     */
    public void setStrokeColor(int color) {
        // Colour is only dropped before initPaint runs, and init calls initPaint before this
        // method.
        if (mPaint == null) {
            return;
        }
        mStrokeColor = color;
        mPaint.setColor(mStrokeColor);
    }

    /**
     * 设置气泡背景颜色
     *
     * @param alpha 颜色值
     */
    public void setAlphaColor(int alpha) {
        if (mAlphaPaint == null) {
            return;
        }
        mAlphaPaint.setColor(alpha);
    }

    /**
     * 设置文字颜色
     *
     * @param color 颜色值
     */
    public void setRandomTextColor(int color) {
        // Also saved so that deselecting can restore this colour after the selected state's white.
        mRandomTextColor = color;
        setTextColor(mRandomTextColor);
    }

    /**
     * Shown at once, and also stored, because addTextDrawable and deselecting rebuild the label
     * from mText.
     */
    public void setKeywordText(String text) {
        this.mText = text;
        setText(mText);
    }

    /**
     * 设置图片大小
     *
     * @param size 大小
     */
    public void setWidth2Height(int size) {
        // Both dimensions get the same pixel value, so the circle bitmap is stretched to a square
        // and keeps its shape.
        setWidth(size);
        setHeight(size);
    }

    /**
     * 气泡飘动动画
     */
    public void startBalloonAnimation() {
        // Built only on the first call. Later calls restart the same set with the same random
        // offsets.
        if (mAnimSetFloat == null) {
            mAnimSetFloat = new AnimatorSet();

            // nextInt(40) yields 0..39. With randomX1 = -12 and randomX = 25, for example, the
            // view slides from -12 px through 0 to 25 px.
            int randomX = mRandom.nextInt(40), randomX1 = -mRandom.nextInt(40);
            int randomY = mRandom.nextInt(40), randomY1 = -mRandom.nextInt(40);
            Log.e("random", "randomX==" + randomX + "randomX1==" + randomX1 + "randomY==" + randomY + "randomY1==" + randomY1);

            ObjectAnimator translationX = ObjectAnimator.ofFloat(this, "translationX", randomX1, 0F, randomX);
            ObjectAnimator translationY = ObjectAnimator.ofFloat(this, "translationY", randomY1, 0F, randomY);

            // REVERSE with INFINITE makes each axis sweep back and forth without end.
            translationX.setRepeatMode(ObjectAnimator.REVERSE);
            translationX.setRepeatCount(ObjectAnimator.INFINITE);

            translationY.setRepeatMode(ObjectAnimator.REVERSE);
            translationY.setRepeatCount(ObjectAnimator.INFINITE);

            // The set's duration applies to each child, so one sweep takes 5 s on each axis.
            mAnimSetFloat.setDuration(5000);
            mAnimSetFloat.playTogether(translationX, translationY);
        }
        // Starts even before the view is attached. onAttachedToWindow restarts the set only when
        // it is not already started.
        mAnimSetFloat.start();
    }

    /**
     * 点击缩放动画
     */
    public void startScaleAnimation() {
        // Created once and replayed on every selection change.
        if (mScaleAnimatorSet == null) {
            mScaleAnimatorSet = new AnimatorSet();
            // Grows to 110% and returns to 100% within the 500 ms, so the view ends at its normal
            // size.
            ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(this, "scaleX", 1.0f, 1.1f, 1.0f);
            ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(this, "scaleY", 1.0f, 1.1f, 1.0f);

            mScaleAnimatorSet.setDuration(500);
            mScaleAnimatorSet.playTogether(scaleUpX, scaleUpY);
        }
        mScaleAnimatorSet.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A set cancelled on detach reports not started, so reattaching resumes the drift.
        if (mAnimSetFloat != null && !mAnimSetFloat.isStarted()) {
            mAnimSetFloat.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimSetFloat != null) {
            // Cancelling stops the endlessly repeating animators from driving a detached view.
            mAnimSetFloat.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A null source rect draws the whole bitmap, scaled to fill the view's full bounds.
        Rect rect = new Rect(0, 0, this.getWidth(), this.getHeight());
        if (isSelected()) {
            canvas.drawBitmap(selectBitmap, null, rect, null);
        } else {
            canvas.drawBitmap(unselectBitmap, null, rect, null);
        }
        // Called after the bitmap so the text is painted over the circle.
        super.onDraw(canvas);
    }

    /**
     * 缩小字号直到文字能放进给定宽度
     */
    public void adjustTvTextSize(int width) {
        String textContent = getText().toString();
        // The 10 px is extra slack on top of the padding. Example: 20 + 20 + 10 = 50, so a width
        // of 200 leaves 150.
        int allPadding = getPaddingLeft() + getPaddingRight() + 10;
        int availableWidth = width - allPadding;
        // Example: a width of 40 leaves -10 after the 50 px deduction, so the text size stays
        // unchanged.
        if (availableWidth <= 0) return;//Double check to avoid some abnormal width
        // Measuring on a copy keeps the view's own paint unchanged until the final setTextSize.
        TextPaint textPaint = new TextPaint(getPaint());
        float textSize = textPaint.getTextSize();
        // Measures the whole string as one line, to match setMaxLines(1), and drops 1 px per pass.
        // An empty label measures 0, so the loop never runs.
        while (textPaint.measureText(textContent) > availableWidth) {
            textSize--;
            textPaint.setTextSize(textSize);
        }
        // Pixel units, because the size came from the paint, which works in pixels.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }


    @Override
    public void onClick(View v) {
        // The test reads the state before the flip, so a selected bubble takes the plain look
        // here.
        if (isSelected()) {
            mPaint.setColor(mStrokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            setTextColor(mRandomTextColor);
            setText(mText);
        } else {
            mPaint.setColor(mRandomTextColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
            addTextDrawable();
        }
        // Flipped only after styling. onDraw reads isSelected to pick the bitmap.
        setSelected(!isSelected());
        startScaleAnimation();
        if (mListener != null) {
            // The view's tag must hold an Integer, because it is unboxed as the position.
            mListener.onItemClick(this, (int) getTag());
        }
        // Redraw so onDraw paints the bitmap for the new state.
        invalidate();
    }

    /**
     * Sets the state directly instead of toggling it, and still plays the scale pulse, but never
     * calls the listener.
     */
    public void setCheck(boolean isCheck) {
        if (isCheck) {
            mPaint.setColor(mRandomTextColor);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(Color.WHITE);
            addTextDrawable();
        } else {
            mPaint.setColor(mStrokeColor);
            mPaint.setStyle(Paint.Style.STROKE);
            setTextColor(mRandomTextColor);
            setText(mText);
        }
        setSelected(isCheck);
        startScaleAnimation();
        invalidate();
    }


    /**
     * 设置关键词文字
     */
    private void addTextDrawable() {
        // setText replaces whatever append added, so the label ends up as mText.
        SpannableString spannableString = new SpannableString(mText);
        append(spannableString);
        setText(spannableString);
    }

    /**
     * 设置 item 点击监听
     *
     * @param listener 监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Passing null stops notifications, because onClick checks for null first.
        mListener = listener;
    }

    /**
     * Item 点击监听接口
     */
    public interface OnItemClickListener {

        /**
         * The position is the clicked view's Integer tag.
         */
        void onItemClick(View v, int position);
    }
}
