/*
 * A one-line keyword bubble: a TextView that paints a circle bitmap behind its text, drifts on a
 * random, endlessly reversing translation and toggles a selected state when tapped. Every
 * constructor funnels into init(), which builds the paints, then the random source, then the float
 * animation, in that order. Clicks and setCheck() both switch the colors and text, flip the View's
 * selected flag that onDraw() reads to pick the bitmap, and play a short pulse. onClick() also
 * reports the view and its Integer tag to the registered ItemClickListener, and fitTextToWidth()
 * lets a caller shrink the font once the bubble's size is known.
 */
package com.bririza.miaomiaovr.view.ball.business;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.android.base.tools.DisplayUtils;
import com.bririza.miaomiaovr.R;

import java.util.Random;

public class KeywordCheckView extends AppCompatTextView implements View.OnClickListener {

    private int strokeColor;                //未选中时的描边颜色

    private int textColor;                  //未选中时的文字颜色，选中时作为背景色

    /**
     * Width in pixels from 1.5 dp, set once in initPaints() and shared by both paints.
     */
    private int strokeWidth;

    private Paint strokePaint;              //描边笔
    private Paint fillPaint;                //填充笔

    /**
     * Stays null until setOnItemClickListener() is called; onClick() skips the callback while it
     * is null.
     */
    private ItemClickListener itemClickListener;


    /**
     * Does nothing while strokePaint is null, that is before initPaints(). Otherwise it stores the
     * color so that onClick() and setCheck() can restore it when deselecting.
     */
    public void setStrokeColor(@ColorInt int strokeColor) {
        if (strokePaint == null) return;
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
    }

    /**
     * Changes only fillPaint and, like setStrokeColor(), does nothing before initPaints().
     */
    public void setAlphaColor(@ColorInt int color) {
        if (fillPaint == null) return;
        fillPaint.setColor(color);
    }

    private Context context;

    /**
     * Created in init() before startFloatAnimation(), which draws the drift offsets from it.
     */
    private Random random;

    private AnimatorSet floatAnimator; // 浮动动画

    private AnimatorSet scaleAnimator; // 缩放动画

    /**
     * Read by applyKeywordSpan() and by the deselect branches of onClick() and setCheck(), so set
     * it through setKeywordText() before any toggle.
     */
    private String keyword;//关键词

    public KeywordCheckView(Context context) {
        this(context, null);
    }

    public KeywordCheckView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaints() {
        // Converted with DisplayUtils.dp2px, which needs the context stored by the constructor
        // before init() runs.
        strokeWidth = DisplayUtils.dp2px(context, 1.5f);

        strokePaint = new Paint();
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);
        strokePaint.setDither(true);
        strokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        fillPaint.setStrokeWidth(strokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.BLACK);
    }

    public KeywordCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // The bitmap field initializers at the bottom of the class have already run by this point,
        // right after super(). The context must be stored before init(), because initPaints() uses
        // it.
        this.context = context;
        init();
    }

    private void init() {
        // initPaints() has to run before setStrokeColor() below; otherwise that method's null
        // guard would drop the color.
        initPaints();
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // random must exist before startFloatAnimation() reads it.
        random = new Random();
        // Starts deselected, so onDraw() shows circle_unselect until the first tap or
        // setCheck(true).
        setSelected(false);
        setOnClickListener(this);
        setStrokeColor(0xffd4d5ef);
        setRandomTextColor(0xff9193ff);
        // Started from the constructor, before the view is attached, so onAttachedToWindow() finds
        // it already running.
        startFloatAnimation();
        // These are raw pixels, 20 on each side. fitTextToWidth() subtracts them together with a
        // further 10 px.
        setPadding(20, 0, 20, 0);

        // Single line only: long keywords depend on fitTextToWidth() shrinking the font instead of
        // wrapping.
        setMaxLines(1);
    }

    /**
     * Stores the color that deselected text uses and that onClick() and setCheck() give
     * strokePaint on selection, and applies it to the text at once.
     */
    public void setRandomTextColor(@ColorInt int textColor8) {
        textColor = textColor8;
        setTextColor(textColor);
    }

    /**
     * Shows the keyword as plain text without touching the colors or the selected state.
     */
    public void setKeywordText(String keyword) {
        this.keyword = keyword;
        setText(this.keyword);
    }

    /**
     * Gives the view equal pixel width and height, so onDraw() scales the circle bitmap into a
     * square rect.
     */
    public void setWidth2Height(int size) {
        setWidth(size);
        setHeight(size);
    }

    /**
     * Builds the drift only once; later calls restart the same AnimatorSet with the offsets picked
     * the first time.
     */
    public void startFloatAnimation() {
        if (floatAnimator == null) {
            floatAnimator = new AnimatorSet();
            int offsetRange = 40;

            // Each offset falls in 0..39, and the left and up ones are negated. For example,
            // randomX1 = -12 and randomX = 30 move the view from -12 through 0 to 30 and, with
            // REVERSE, back again.
            int randomX = random.nextInt(offsetRange);
            int randomX1 = -random.nextInt(offsetRange);
            int randomY = random.nextInt(offsetRange);
            int randomY1 = -random.nextInt(offsetRange);
            Log.e("random", "randomX==" + randomX + "randomX1==" + randomX1 + "randomY==" + randomY + "randomY1==" + randomY1);

            ObjectAnimator moveX = ObjectAnimator.ofFloat(this, "translationX", randomX1, 0, randomX);
            ObjectAnimator moveY = ObjectAnimator.ofFloat(this, "translationY", randomY1, 0, randomY);
            moveX.setRepeatMode(ValueAnimator.REVERSE);
            moveX.setRepeatCount(ValueAnimator.INFINITE);
            moveY.setRepeatMode(ValueAnimator.REVERSE);
            moveY.setRepeatCount(ValueAnimator.INFINITE);

            // AnimatorSet applies this to each child, so every one-way pass of the X and Y paths
            // takes 5 s and the infinite repeats stay in step.
            floatAnimator.setDuration(5000);
            floatAnimator.playTogether(moveX, moveY);
        }
        floatAnimator.start();
    }

    //点击标签的动画
    public void startScaleAnimation() {
        // Created lazily and reused for every tap: the scale goes from 1 to 1.1 and back to 1 over
        // 500 ms.
        if (scaleAnimator == null) {
            scaleAnimator = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.1f, 1f);

            scaleAnimator.setDuration(500);
            scaleAnimator.playTogether(scaleX, scaleY);
        }
        scaleAnimator.start();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the drift only after a detach has cancelled it; on the first attach it is
        // already running from init().
        if (floatAnimator != null && !floatAnimator.isStarted()) {
            floatAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the infinitely repeating drift while the view is detached; onAttachedToWindow()
        // starts it again.
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            // The bitmap is stretched to the full view bounds before super.onDraw() runs, so the
            // text is painted on top of it.
            canvas.drawBitmap(selectedBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } else {
            canvas.drawBitmap(unselectedBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
    }

    public void fitTextToWidth(int contentWidth) {
        String curText = this.getText().toString();
        // Example: a contentWidth of 140, minus 20 px of padding on each side and a fixed 10 px,
        // leaves 90 px for the text.
        int textAreaWidth = contentWidth - this.getPaddingLeft() - this.getPaddingRight() - 10;
        if (textAreaWidth <= 0) {
            return;
        }
        // Measuring on a copy of the paint means the view's own text size changes only once, at
        // the end.
        TextPaint p = new TextPaint(getPaint());
        float size = p.getTextSize();
        // Drops 1 px per pass until the whole string fits. Text that already fits keeps its size.
        while (p.measureText(curText) > textAreaWidth) {
            size--;
            p.setTextSize(size);
        }
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

    }

    /**
     * 点击时切换选中状态
     */
    @Override
    public void onClick(View v) {
        if (isSelected()) {//点前已经是选中状态，改为未选中
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
            setText(keyword);
        } else {//未选中 -> 选中
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(0xffffffff);
            applyKeywordSpan();
        }
        // The branch above read the old state; flipping afterwards means the listener and onDraw()
        // both see the new one.
        setSelected(!isSelected());
        startScaleAnimation();

        if (itemClickListener != null) {
            // The tag must hold an Integer set by the caller. The cast unboxes it and throws if
            // the tag is missing or of another type.
            itemClickListener.onItemClick(this, (int) getTag());
        }
        invalidate();
    }


    //设置选中状态
    public void setCheck(boolean check) {
        if (check) {//改为选中
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            setTextColor(0xffffffff);
            applyKeywordSpan();
        } else {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);
            setText(keyword);

        }
        setSelected(check);
        // Plays the pulse even when check equals the current state, and never notifies
        // itemClickListener.
        startScaleAnimation();
        invalidate();
    }

    /**
     * append() adds the keyword to the current text, but setText() right after replaces all of it,
     * so the view ends up showing the keyword once.
     */
    private void applyKeywordSpan() {
        SpannableString ss = new SpannableString(keyword);
        append(ss);
        setText(ss);

    }

    public void setOnItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    //item的点击监听接口
    public interface ItemClickListener {
        void onItemClick(View v, int pos);
    }

    /**
     * Field initializers run right after super() in each constructor, before init(). The drawable
     * must be a BitmapDrawable or the cast throws.
     */
    Bitmap unselectedBitmap = ((BitmapDrawable) getResources().getDrawable(
            R.drawable.circle_unselect)).getBitmap();

    Bitmap selectedBitmap = ((BitmapDrawable) getResources().getDrawable(
            R.drawable.circle_select)).getBitmap();
}
