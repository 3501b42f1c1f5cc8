/*
 * Animated loading logo: a base bitmap with a gradient-filled wave on top whose level rises with
 * mProgress from 0 to 100 percent of the height. The wave is drawn in an offscreen layer and cut
 * to the mask bitmap's shape with DST_IN. startAnim runs a linear 3-second animator from 0 to 100
 * that sets mProgress and invalidates. Each drawn frame also shifts the wave sideways by mSpeed,
 * so it rolls while it rises. The view's size is always the base bitmap's size.
 */
package com.evrotia.commerce.free;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evrotia.dynamictheme.utils.DrawUtils;
import com.evrotia.commerce_free.R;
import com.evrotia.dynamictheme.constants.ThemeEnv;

public class LogoView extends View{
    private static final long ANIM_DURATION = 3000;
    /**
     * The fill level as a percentage of the height: 0 draws no fill and 100 fills the whole
     * rectangle.
     */
    private int mProgress = 50;
    private Bitmap mMask;
    private Bitmap mBase;
    private Path mPath;
    private Paint mPaint;
    private Paint mMaskPaint;
    private Point mStartPoint;
    private LinearGradient mLinearGradient;
    private ValueAnimator mValueAnimator;

    private int mWidth, mHeight;
    /**
     * Each curve segment is 2 * mCycle wide and alternates up and down, so one full wave period is
     * 4 * mCycle = 200 px. A control offset of mWaveHeight = 10 gives a peak of 5 px, because a
     * quadratic curve's midpoint lies halfway to its control point. The wave moves mSpeed = 5 px
     * per frame.
     */
    private int mCycle = 50;
    private int mWaveHeight = 10;
    private int mSpeed = 5;

    private int mStartColor = Color.parseColor("#b2ed1f");
    private int mEndColor = Color.parseColor("#0ec5f7");

    /**
     * The new bitmap is used on the next draw, and onMeasure uses setBase's bitmap on the next
     * layout.
     */
    public void setMask(Bitmap mask) {
        mMask = mask;
    }

    public void setBase(Bitmap base) {
        mBase = base;
    }

    /**
     * Only stores the value, and a running animator overwrites it on its next update.
     */
    public void setProgress(int progress) {
        mProgress = progress;
    }

    public void setStartColor(int startColor) {
        mStartColor = startColor;
    }

    public void setEndColor(int endColor) {
        mEndColor = endColor;
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LogoView(Context context) {
        this(context, null);
    }

    private void init() {
        // The mask and base bitmaps are chosen by the ThemeEnv.sIsVLauncher flag.
        mMask = BitmapFactory.decodeResource(getResources(), ThemeEnv.sIsVLauncher ? R.drawable.logo_v_loading_mask : R.drawable.logo_loading_mask);
        mBase = BitmapFactory.decodeResource(getResources(), ThemeEnv.sIsVLauncher ? R.drawable.logo_v_loading_bg : R.drawable.logo_loading_bg);
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(DrawUtils.dip2px(5));
        mPaint.setStyle(Paint.Style.FILL);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        // DST_IN keeps the wave pixels already in the layer only where the mask is opaque.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animator was created with ofInt, so the animated value is an Integer and its
                // text parses back to 0..100.
                mProgress = Integer.parseInt(animation.getAnimatedValue().toString());
                invalidate();
            }
        });
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.setDuration(ANIM_DURATION);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure spec from the parent is overridden, so the view is always exactly the base
        // bitmap's size.
        setMeasuredDimension(mBase.getWidth(), mBase.getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        // Starting one full period (4 * mCycle = 200 px) left of the view lets the wave scroll
        // right without exposing its left end.
        mStartPoint = new Point(-mCycle * 4, mHeight / 2);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBase(canvas);
        drawWave(canvas);
    }

    private void drawWave(Canvas canvas) {
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // The mask is applied in every case, including 0 and 100, so the fill keeps the logo's
        // shape.
        if (mProgress != 0) {
            if (mProgress == 100) {
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mPaint);
            } else {
                drawSinusoid(canvas, false);
            }
        }
        canvas.drawBitmap(mMask, 0, 0, mMaskPaint);
        canvas.restoreToCount(sc);
    }

    private void drawSinusoid(Canvas canvas, boolean isTop) {
        mPath.reset();
        // The wave baseline comes down from the bottom by the progress share of the height. For
        // example, with a height of 200 and progress 25 it is 200 - 50 = 150.
        mStartPoint.y = (int) (mHeight -  (mProgress / 100.0) * mHeight);
        mPath.moveTo(mStartPoint.x, mStartPoint.y);
        int j = 1;
        /* 绘制正(余)弦*/
        for (int i = 1; i <= 8; i++) {
            if (i % 2 == 0) {
                mPath.quadTo(mStartPoint.x + mCycle * j, !isTop ? (float) (mStartPoint.y + mWaveHeight) : mStartPoint.y - mWaveHeight, mStartPoint.x + mCycle * 2 * i, mStartPoint.y);
            } else {
                mPath.quadTo(mStartPoint.x + mCycle * j, !isTop ? (float) (mStartPoint.y - mWaveHeight) : mStartPoint.y + mWaveHeight, mStartPoint.x + mCycle * 2 * i, mStartPoint.y);
            }
            j += 2;
        }
        // Closes the shape down to the bottom edge and back, so everything under the wave is
        // filled.
        mPath.lineTo(mWidth, mHeight);
        mPath.lineTo(mStartPoint.x, mHeight);
        mPath.lineTo(mStartPoint.x, mStartPoint.y);
        mPath.close(); // Close our path

        // The gradient runs from the start colour at the bottom to the end colour at the wave
        // level, and MIRROR repeats it beyond that range.
        mLinearGradient = new LinearGradient(mWidth / 2, mHeight, mWidth / 2, mHeight - (mProgress / 100f)*mHeight, mStartColor, mEndColor, Shader.TileMode.MIRROR);
        mPaint.setShader(mLinearGradient);
        canvas.drawPath(mPath, mPaint); // Draw it
        // Traced: x goes -200, -195, …, -5; at -5 the check sees -5 + 5 = 0 and resets x to -200,
        // and the add below makes it -195.
        if (mStartPoint.x + mSpeed >= 0) {
            mStartPoint.x = -mCycle * 4;
        }
        mStartPoint.x += mSpeed;
    }

    private void drawBase(Canvas canvas) {
        canvas.save();
        canvas.drawBitmap(mBase, 0, 0, null);
        canvas.restore();
    }

    /**
     * The given listener is attached to the shared animator before it starts its 0-to-100 run over
     * ANIM_DURATION.
     */
    public void startAnim(Animator.AnimatorListener onAnimEndListener) {
        mValueAnimator.addListener(onAnimEndListener);
        mValueAnimator.start();
    }


}
