/*
 * A two-line coin bubble: a TextView that paints a circle bitmap behind a label line and a
 * recharge line, drifts on a random, endlessly reversing translation and toggles a selected state
 * when tapped. Every constructor funnels into init(), which builds the paints, the random source
 * and the float animation in that order. setCoinText() stores both values and rebuilds the sized
 * text through applyCoinSpan(). Clicks and setCheck() only switch colors, flip the selected flag
 * that onDraw() reads to pick the bitmap, and play a pulse; onClick() also reports the Integer tag
 * to the ItemClickListener.
 */
package com.bririza.miaomiaovr.view.ball.widget;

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
import android.text.Spanned;
import android.text.TextPaint;
import android.text.Layout;
import android.text.style.RelativeSizeSpan;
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

public class CoinCheckView extends AppCompatTextView implements View.OnClickListener {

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
     * color that deselecting restores.
     */
    public void setStrokeColor(@ColorInt int strokeColor) {
        if (strokePaint == null) return;
        this.strokeColor = strokeColor;
        strokePaint.setColor(this.strokeColor);
    }

    /**
     * Changes only fillPaint and does nothing before initPaints().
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

    private String rechargeValue;//充值金额

    private String coinLabel;//喵币标签


    public CoinCheckView(Context context) {
        this(context, null);
    }

    public CoinCheckView(Context context, @Nullable AttributeSet attrs) {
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

    public CoinCheckView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        // The bitmap field initializers have already run by this point, right after super(). The
        // context must be set before init(), because initPaints() and applyCoinSpan() use it.
        this.context = context;
        init();
    }

    private void init() {
        // initPaints() has to run before setStrokeColor() below; otherwise that method's null
        // guard would drop the color.
        initPaints();
        setGravity(Gravity.CENTER);
        // This 18 sp base is what applyCoinSpan() divides by to turn its absolute sizes into
        // ratios.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        random = new Random();
        // Starts deselected, so onDraw() shows circle_unselect until the first tap or
        // setCheck(true).
        setSelected(false);
        setOnClickListener(this);
        setStrokeColor(0xffd4d5ef);
        setRandomTextColor(0xff9193ff);
        // Started before the view is attached, so onAttachedToWindow() finds it already running.
        startFloatAnimation();
        // These are raw pixels, 10 on each side, and fitTextToWidth() subtracts them.
        setPadding(10, 0, 10, 0);

        // Two lines, matching the single line break that applyCoinSpan() puts between the label
        // and the recharge amount.
        setMaxLines(2);
    }

    /**
     * Stores the color that deselected text uses and that selection gives strokePaint, and applies
     * it to the text at once.
     */
    public void setRandomTextColor(@ColorInt int textColor8) {
        textColor = textColor8;
        setTextColor(textColor);
    }

    /**
     * Both strings are concatenated as they are; a null one shows up as the text "null".
     */
    public void setCoinText(String rechargeValue, String coinLabel) {
        this.rechargeValue = rechargeValue;
        this.coinLabel = coinLabel;
        applyCoinSpan();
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
            // randomY1 = -5 and randomY = 22 move the view from -5 through 0 to 22 and back again.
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

            // AnimatorSet applies this to each child, so every one-way pass of both paths takes 5
            // s.
            floatAnimator.setDuration(5000);
            floatAnimator.playTogether(moveX, moveY);
        }
        floatAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts the drift only after a detach has cancelled it.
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
    protected void onDraw(Canvas canvas) {
        if (isSelected()) {
            // The bitmap is stretched to the full view bounds before super.onDraw(), so both text
            // lines are painted on top of it.
            canvas.drawBitmap(selectedBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        } else {
            canvas.drawBitmap(unselectedBitmap, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
        super.onDraw(canvas);
    }

    /**
     * Shrinks the text 1 px per step until the widest line (spans included) fits, e.g. contentWidth 140 with 10 px
     * paddings leaves 110 px. It measures on a copy of the paint, so the view only changes once.
     * It does nothing when the width is 0 or less.
     */
    public void fitTextToWidth(int contentWidth) {
        CharSequence curText = this.getText();
        int textAreaWidth = contentWidth - this.getPaddingLeft() - this.getPaddingRight() - 10;
        if (textAreaWidth <= 0) {
            return;
        }
        TextPaint p = new TextPaint(getPaint());
        float size = p.getTextSize();
        // A line enlarged by its RelativeSizeSpan is measured at its enlarged width.
        while (Layout.getDesiredWidth(curText, p) > textAreaWidth) {
            size--;
            p.setTextSize(size);
        }
        // The spans hold ratios, so shrinking the base size here shrinks both lines in proportion.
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
        } else {//未选中 -> 选中
            strokePaint.setColor(textColor);
            strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
            // White covers both lines, because the spans change only their size.
            setTextColor(0xffffffff);
        }
        // The branch above read the old state; flipping afterwards means the listener and onDraw()
        // both see the new one.
        setSelected(!isSelected());
        startScaleAnimation();

        if (itemClickListener != null) {
            // The tag must hold an Integer set by the caller; the unboxing cast throws if it is
            // missing or of another type.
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
        } else {
            strokePaint.setColor(strokeColor);
            strokePaint.setStyle(Paint.Style.STROKE);
            setTextColor(textColor);

        }
        setSelected(check);
        // Plays the pulse even when check equals the current state, and never notifies
        // itemClickListener.
        startScaleAnimation();
        invalidate();
    }

    private void applyCoinSpan() {
        // The line break splits the text into the label line and the recharge line, which
        // setMaxLines(2) allows.
        String coinText = coinLabel + "喵币\n充值" + rechargeValue + "元";
        SpannableString ss = new SpannableString(coinText);
        // Dividing by getTextSize() turns the target size into a multiplier of the base size at
        // this moment. For example, a target of 60 px over a base of 54 px gives a ratio of about
        // 1.11.
        RelativeSizeSpan span = new RelativeSizeSpan(DisplayUtils.sp2px(context, 20) / getTextSize());
        RelativeSizeSpan span2 = new RelativeSizeSpan(DisplayUtils.sp2px(context, 12) / getTextSize());
        // The first span covers the label up to the first '喵'. The second runs from there to the
        // end, so it includes the line break and the recharge line. A label that itself contains
        // '喵' moves this split point.
        ss.setSpan(span, 0, coinText.indexOf("喵"), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(span2, coinText.indexOf("喵"), coinText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        // append() adds ss to the current text, but setText() right after replaces all of it, so
        // only ss remains.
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
