/*
 * Stand-in for the GL engine's canvas (a renderer that can't be had here): it draws onto an
 * android Canvas. z is ignored (it only orders objects), and a rotation about the x or y axis is
 * shown as its flat projection.
 */
package com.go.gl.graphics;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class GLCanvas {

    private static int sDefaultFov;

    private final Canvas mCanvas;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public GLCanvas(Canvas canvas) {
        mCanvas = canvas;
    }

    public static void setDefaultFov(int fov) {
        sDefaultFov = fov;
    }

    public void save() {
        mCanvas.save();
    }

    public void restore() {
        mCanvas.restore();
    }

    public void translate(float x, float y, float z) {
        mCanvas.translate(x, y);
    }

    public void rotateAxisAngle(float angle, float x, float y, float z) {
        float cos = (float) Math.cos(Math.toRadians(angle));
        mCanvas.scale(y != 0 ? cos : 1, x != 0 ? cos : 1);
        if (z != 0) {
            mCanvas.rotate(angle);
        }
    }

    public void scale(float x, float y, float z) {
        mCanvas.scale(x, y);
    }

    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    public void drawDrawable(Drawable drawable) {
        drawable.setAlpha(mPaint.getAlpha());
        drawable.draw(mCanvas);
    }

    public void drawBitmap(Bitmap bitmap, float left, float top) {
        mCanvas.drawBitmap(bitmap, left, top, mPaint);
    }
}
