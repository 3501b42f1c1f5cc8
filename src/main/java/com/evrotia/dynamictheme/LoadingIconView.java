/*
 * Draws a loading indicator in two passes: the view's image is clipped to the shape of a mask
 * bitmap, then a loading drawable is drawn rotating on top. A ValueAnimator sweeps mRotate through
 * a full turn every 2000 ms and triggers a redraw on each step. It runs while the view is visible
 * and is cancelled when the view is hidden or detached. The view always measures to the mask
 * bitmap's size.
 */
package com.evrotia.dynamictheme;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class LoadingIconView extends AppCompatImageView {

    private Bitmap mMask;
    private Paint mDrawMaskPaint;
    private Drawable mLoading;
    private ValueAnimator mAnimator;
    private float mRotate;

    public LoadingIconView(Context context) {
        this(context, null);
    }

    public LoadingIconView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mMask = BitmapFactory.decodeResource(getResources(),
                com.evrotia.dynamictheme_commerce_free.R.drawable.loading_ad_mask);
        mLoading = getResources().getDrawable(com.evrotia.dynamictheme_commerce_free.R.drawable.loading_ad);
        // The spinner gets the mask's size at the top-left, so it covers the same square as the
        // measured view.
        mLoading.setBounds(0, 0, mMask.getWidth(), mMask.getHeight());

        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction rises linearly from 0 to 1 over 2000 ms, then restarts; for
                // example, 0.25 gives 90 degrees.
                mRotate = Float.parseFloat(animation.getAnimatedValue().toString()) * 360;
                invalidate();
            }
        });
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mAnimator.setRepeatMode(ValueAnimator.RESTART);

        mDrawMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDrawMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's measure spec is overridden, so layout parameters cannot resize this view.
        setMeasuredDimension(mMask.getWidth(), mMask.getHeight());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            mAnimator.start();
        } else {
            mAnimator.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Attaching calls onVisibilityChanged again, which restarts the animation.
        mAnimator.cancel();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The offscreen layer confines the DST_IN mask to what is drawn in this method, leaving
        // pixels behind the view untouched.
        int saveCount = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        super.onDraw(canvas);

        // DST_IN keeps the image only where the mask is opaque. The mask is centred with integer
        // division; for example, a 101-wide view and a 50-wide mask give an offset of 25.
        canvas.drawBitmap(mMask, (getWidth() - mMask.getWidth()) / 2, (getHeight() - mMask.getHeight()) / 2, mDrawMaskPaint);

        canvas.restoreToCount(saveCount);

        canvas.save();
        // The pivot is the view's centre, and the spinner is the mask's size at 0,0, so it spins
        // about its own centre because onMeasure makes the view that size.
        canvas.rotate(mRotate, getWidth() / 2, getHeight() / 2);
        mLoading.draw(canvas);
        canvas.restore();
    }
}
