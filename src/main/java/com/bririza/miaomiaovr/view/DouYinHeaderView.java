/*
 * Draws a round avatar from a bitmap, can overlay a VR icon in the same circle, and rings it with
 * a fixed white outline. In mode 1 a repeating one-second animator shrinks the avatar from full
 * size to 0.8 and back. During the first half of each cycle it also expands a fading white ring
 * outward from the outline. setImage and the animator listener write the shared drawing state
 * (bitmap, MODE, scale, hasWaveCircle, y1), and onDraw reads it. onDraw rebuilds the shader
 * matrices from the current scale on every frame, and nothing is drawn until setImage's posted
 * task has run.
 */
package com.bririza.miaomiaovr.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.android.base.tools.DisplayUtils;
import com.bririza.miaomiaovr.R;

/**
 *  带vr标识的圆形头像，支持缩放和波纹动画
 */
public class DouYinHeaderView extends View {


    private Bitmap bitmap;
    /**
     * Reused shader matrix for the avatar, reset and rebuilt by updateBitmapMatrix on every draw.
     */
    private Matrix matrix;
    private BitmapShader bitmapShader;
    private ValueAnimator valueAnimator;//缩放动画
    //模式   1：显示vr图标并播放缩放动画   2：显示vr图标，不播放动画   0：不显示vr图标
    private int MODE;


    /**
     * Stroke width of the fixed white outline. Field initialisers run after the View constructor,
     * so getContext() already returns the passed context here.
     */
    private int darkCircleWidth = DisplayUtils.dip2px(getContext(), 1f);

    private int waveCircleWidth = DisplayUtils.dip2px(getContext(), 0.8f);
    //缩放比例
    private float scale = 1;
    //缩放值域，最小缩放
    private float minScale = 0.8f;

    //外圈
    private Paint outPaint;


    /**
     * y值为0~1，代表从最大缩放值到最小缩放值的过程
     */
    private float y1;
    private Paint waveCirclePaint;
    //绘制波形圈
    private boolean hasWaveCircle;
    /**
     * Fills the avatar circle through bitmapShader; its shader is replaced on each setImage call.
     */
    private Paint pBitmap;
    private Paint vrPaint;
    private Bitmap vr;
    private BitmapShader bm_vr;
    private Matrix matrix2;
    /**
     * 颜色圈与包裹它的圈的距离
     */
    private int mDefMargin;
    /**
     * 宽高中除去头像圆的部分：包裹圈线宽*2+mDefMargin
     */
    private int cMaxR;

    public DouYinHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        waveCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        waveCirclePaint.setStyle(Paint.Style.STROKE);
        waveCirclePaint.setStrokeWidth(waveCircleWidth);
        waveCirclePaint.setColor(ContextCompat.getColor(getContext(),R.color.white));
        //颜色圈离包裹圈的间隔,俩圈的差值
        mDefMargin = DisplayUtils.dip2px(getContext(),10);
        //包裹圈线宽*2 + 间隔
        cMaxR += darkCircleWidth*2;
        // With a 2 px outline and a 20 px margin, cMaxR is 24, so a 124 px wide view shows an
        // avatar 100 px across at scale 1.
        cMaxR += mDefMargin;

        pBitmap = new Paint(Paint.ANTI_ALIAS_FLAG);
        vrPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outPaint.setStrokeWidth(darkCircleWidth);
        outPaint.setStyle(Paint.Style.STROKE);
        outPaint.setColor(ContextCompat.getColor(getContext(),R.color.white));

        matrix = new Matrix();
        matrix2 = new Matrix();
        //开启动画
        post(new Runnable() {
            @Override
            public void run() {
                // The animator is built in a posted task. setImage posts its work the same way,
                // after this, so its restart in mode 1 finds the animator already created.
                startAnimation();
            }
        });
    }


    //设置头像bitmap
    public void setImage(Bitmap bitmap, int MODE) {
        // The new bitmap and mode take effect only when this posted task runs on the UI thread;
        // until then onDraw keeps drawing the previous bitmap, or nothing.
        post(new Runnable() {
            @Override
            public void run() {
                DouYinHeaderView.this.bitmap = bitmap;
                DouYinHeaderView.this.MODE = MODE;
                bitmapShader = new BitmapShader(DouYinHeaderView.this.bitmap, Shader.TileMode.CLAMP,
                        Shader.TileMode.CLAMP);
                pBitmap.setShader(bitmapShader);

                // Mode 1 decodes the icon and restarts the pulse from its first frame by
                // cancelling and starting again.
                if (DouYinHeaderView.this.MODE == 1) {
                    vr = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_vr);
                    bm_vr = new BitmapShader(vr, Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP);
                    vrPaint.setShader(bm_vr);

                    if (valueAnimator != null) {
                        valueAnimator.cancel();
                        valueAnimator.start();
                    }
                } else if(DouYinHeaderView.this.MODE == 2){
                    // Mode 2 shows the icon but resets the pulse state at once, so the next draw
                    // is full size with no wave ring. Mode 0 loads no icon and leaves the pulse
                    // state as it is.
                    vr = BitmapFactory.decodeResource(getResources(),
                            R.mipmap.ic_vr);
                    bm_vr = new BitmapShader(vr, Shader.TileMode.CLAMP,
                            Shader.TileMode.CLAMP);

                    vrPaint.setShader(bm_vr);
                    scale  = 1;
                    hasWaveCircle = false;
                    y1 = 0;
                }
                this.refresh();
            }

            private void refresh() {
                invalidate();
            }
        });
    }


    private void startAnimation() {
        // Given one value, ofFloat runs from 0 to π. scale becomes 1 − sin(value)·(1 − minScale),
        // so it goes 1 → 0.8 at π/2 → 1 at π; for example, at π/6 sin is 0.5 and scale is 0.9.
        valueAnimator = ValueAnimator.ofFloat((float) Math.PI);
        valueAnimator.setDuration(1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // In mode 1, a frame that arrives while the view is not shown is skipped and the
                // last state kept. In any other mode the listener stops the animator on its next
                // frame and resets to full size with no ring.
                if (MODE == 1) {
                    if (!isShown()) {
                        return;
                    }
                }else{
                    valueAnimator.cancel();
                    scale = 1f;
                    hasWaveCircle = false;
                    y1 = 0;
                    refresh();
                    return;
                }
                float value = (float) valueAnimator.getAnimatedValue();
                //值域在1~0.8
                scale = (float) (1 - Math.sin(value) * (1 - minScale));
                // The ring appears only while value is below π/2, that is, while the avatar
                // shrinks. y1 rises from 0 to 1 over that half and drives the ring's radius and
                // fade in onDraw.
                if ((float) value >= (float) Math.PI / 2) {
                    //不再绘制亮白圈
                    hasWaveCircle = false;
                } else {
                    hasWaveCircle = true;
                    //只需要记录y值改变情况
                    y1 = (float) Math.sin(value);
                }
                refresh();
            }

            private void refresh() {
                invalidate();
            }
        });
        valueAnimator.setRepeatMode(ValueAnimator.RESTART);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching cancels the animator, so reattaching restarts it, but only in mode 1 and only
        // if it is not already running.
        if (valueAnimator != null && MODE == 1 && !valueAnimator.isStarted()) {
            valueAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }

    //根据缩放大小，设置头像shader的matrix
    private void updateBitmapMatrix() {
        matrix.reset();
        float bH = bitmap.getHeight();
        float bW = bitmap.getWidth();
        //除去边界之后的高宽
        float vW = (getWidth()-cMaxR) * scale;
        float vH = (getHeight()-cMaxR) * scale;

        // Centre-crop fit: the larger factor makes the bitmap cover the scaled circle box. For
        // example, a 200×100 bitmap in a 100×100 box gives factors 0.5 and 1, uses 1, and shifts x
        // by (100 − 200)/2 = −50.
        float scaleX = vW / (float) bW;
        float scaleY = vH / (float) bH;

        float dx = 0, dy = 0;

        //取较大的缩放，使图片铺满
        float scale = Math.max(scaleX, scaleY);
        // From the local declaration above onward, scale is the fit factor and hides the
        // pulse-scale field, which was read only for vW and vH.
        if (scaleX > scaleY) {
            //x方向铺满，所以dx为0*scale
            //y方向需要减去，剩余空间/2
            dy = (vH - bH * scale) * .5f;
        } else if (scaleX < scaleY)  {
            //y铺满dy为0*scale
            dx = (vW - bW * scale) * .5f;
        }else {
            //scaleX=scaleY,改成>=也可以，都是0
            dx = 0;
            dy = 0;
        }
        matrix.setScale(scale,scale);
        matrix.postTranslate(dx,dy);
        // The shader works in canvas coordinates, and onDraw has moved the canvas origin to the
        // top-left of the circle's box, so (0,0) here is that corner.
        bitmapShader.setLocalMatrix(matrix);
    }

    //根据缩放大小，设置vr图标shader的matrix
    private void updateVrMatrix() {
        // Same centre-crop fit as updateBitmapMatrix, applied to the VR icon. It needs vr and
        // bm_vr, which only setImage in mode 1 or 2 creates, and its local scale also hides the
        // field.
        matrix2.reset();
        float bH = vr.getHeight();
        float bW = vr.getWidth();
        float vW = (getWidth()-cMaxR) * scale;
        float vH = (getHeight()-cMaxR) * scale;
        float scaleX = vW / (float) bW;
        float scaleY = vH / (float) bH;
        float dx = 0, dy = 0;
        //取较大的缩放，使图片铺满
        float scale = Math.max(scaleX, scaleY);
        if (scaleX > scaleY) {
            //x方向铺满，所以dx为0*scale
            //y方向需要减去，剩余空间/2
            dy = (vH - bH * scale) * .5f;
        } else if (scaleX < scaleY)  {
            //y铺满dy为0*scale
            dx = (vW - bW * scale) * .5f;
        }else {
            //scaleX=scaleY,改成>=也可以，都是0
            dx = 0;
            dy = 0;
        }
        matrix2.setScale(scale,scale);
        matrix2.postTranslate(dx,dy);
        bm_vr.setLocalMatrix(matrix2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        //将canvas原点移到view中心
        canvas.translate(getWidth() *0.5f,getHeight() *0.5f);

        //画圆圈
        canvas.save();
        //平移到头像圆所在区域的左上角
        canvas.translate(-(getWidth() - cMaxR)*scale*0.5f,-(getHeight() - cMaxR)*scale*0.5f);
        // After both translations, the point at half the scaled box size sits at the view centre,
        // so the circle stays centred as it shrinks; the radius uses the width only.
        float x=  (getWidth() - cMaxR)*scale*0.5f;
        float y=  (getHeight() - cMaxR)*scale*0.5f;
        float cMinR = (getWidth() - cMaxR)*scale*0.5f;
        //根据缩放大小，设置图片matrix
        updateBitmapMatrix();
        //绘制图片
        canvas.drawCircle(x, y,cMinR, pBitmap);

        // Covers modes 1 and 2, the two that load the icon.
        if (MODE != 0){
            updateVrMatrix();
            canvas.drawCircle(x, y,cMinR, vrPaint);
        }
        //restore改变画布到上一个save之前的状态
        canvas.restore();
        // The outline radius ignores scale, so it stays put while the avatar shrinks. With width
        // 124, cMaxR 24 and a 2 px outline it is 62 − 12 + 1 = 51, so its stroke spans 50 to 52,
        // just outside the 50 px avatar at full size.
        canvas.drawCircle(0, 0,getWidth()*0.5f - cMaxR*0.5f+ darkCircleWidth*0.5f, outPaint);

        //绘制波形
        if (hasWaveCircle) {
            //波纹圈可向外扩散的距离
            float space = cMaxR*0.5f - darkCircleWidth*0.5f - waveCircleWidth*0.5f;

            //亮圈透明度
            float alpha = 1 - y1;
            // Alpha falls as the ring grows but is floored at 0.3; for example, y1 = 0.5 gives 0.5
            // and y1 = 0.9 gives 0.3.
            if (alpha < 0.3) {
                alpha = 0.3f;
            }
            waveCirclePaint.setAlpha((int) (255 * alpha));
            // The ring starts on the outline and moves out by space·y1. With the numbers above and
            // a 2 px ring, space is 12 − 1 − 1 = 10, so at y1 = 1 the radius is 61 and the stroke
            // reaches the 62 px edge.
            float radius = getWidth()*0.5f - cMaxR*0.5f + darkCircleWidth*0.5f + space*y1;
            canvas.drawCircle( 0, 0,radius , waveCirclePaint);
        }

    }

}
