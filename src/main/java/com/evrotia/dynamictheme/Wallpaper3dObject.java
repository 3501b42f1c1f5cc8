/*
 * A mutable record of one wallpaper object, filled through setters and rendered by draw each
 * frame. draw applies, in order, the translation, rotations about x, then y, then z, a uniform
 * scale and the alpha. It then draws the drawable and the model, whichever are set. The canvas
 * state is restored and the alpha is reset to 255 afterwards, so each object starts from the
 * scene's base transform.
 */
package com.evrotia.dynamictheme;

import android.graphics.drawable.Drawable;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;
import com.go.model.ModelItem;

/**
 * One object of the 3D wallpaper: a drawable or a model, placed by its translation (px, y up,
 * from the scene's centre), turned by its rotation plus its self rotation, scaled and faded.
 */
public class Wallpaper3dObject {

    private final String mId;
    private boolean mBackground;
    private Translation mTranslation = new Translation();
    private Rotation mRotation = new Rotation();
    private SelfRotation mSelfRotation = new SelfRotation();
    /**
     * These defaults leave a new object at the origin, unrotated, unscaled, opaque and visible.
     */
    private float mScale = 1;
    private int mAlpha = 255;
    private boolean mVisible = true;
    private Drawable mDrawable;
    private ModelItem mModelItem;

    public Wallpaper3dObject(String id, GLView baseView) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public boolean isBackground() {
        return mBackground;
    }

    public void setBackground(boolean background) {
        mBackground = background;
    }

    public Translation getTranslation() {
        return mTranslation;
    }

    public void setTranslation(Translation translation) {
        mTranslation = translation;
    }

    public Rotation getRotation() {
        return mRotation;
    }

    public void setRotate(Rotation rotation) {
        mRotation = rotation;
    }

    public void setSelfRotate(SelfRotation selfRotation) {
        mSelfRotation = selfRotation;
    }

    public float getScale() {
        return mScale;
    }

    public void setScale(float scale) {
        mScale = scale;
    }

    public int getAlpha() {
        return mAlpha;
    }

    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /** The drawable is drawn at its own size, centred on the object's position. */
    public void setDrawable(Drawable drawable) {
        // For example, a 100 by 50 drawable gets bounds (-50, -25, 50, 25). A drawable with no
        // intrinsic size reports -1, and -1 / 2 is 0 in Java, so its bounds are empty.
        int halfWidth = drawable.getIntrinsicWidth() / 2;
        int halfHeight = drawable.getIntrinsicHeight() / 2;
        drawable.setBounds(-halfWidth, -halfHeight, halfWidth, halfHeight);
        mDrawable = drawable;
    }

    public ModelItem getModelItem() {
        return mModelItem;
    }

    public void setModelItem(ModelItem modelItem) {
        mModelItem = modelItem;
    }

    public void draw(GLCanvas canvas) {
        // Hidden objects skip all canvas work, including the save and restore pair.
        if (!mVisible) {
            return;
        }
        canvas.save();
        // The y negation turns the config's upward offset into the canvas's direction, so mYOffset
        // 100 places the object 100 px above the centre.
        canvas.translate(mTranslation.mXOffset, -mTranslation.mYOffset, mTranslation.mZOffset);
        // Each axis sums the two rotations: mXRotate 30 plus a self rotation of 15 turns the
        // object by 45 about x. Reordering these three calls changes the result.
        canvas.rotateAxisAngle(mRotation.mXRotate + mSelfRotation.mXRotate, 1, 0, 0);
        canvas.rotateAxisAngle(mRotation.mYRotate + mSelfRotation.mYRotate, 0, 1, 0);
        canvas.rotateAxisAngle(mRotation.mZRotate + mSelfRotation.mZRotate, 0, 0, 1);
        canvas.scale(mScale, mScale, mScale);
        canvas.setAlpha(mAlpha);
        if (mDrawable != null) {
            canvas.drawDrawable(mDrawable);
        }
        if (mModelItem != null) {
            mModelItem.render(canvas);
        }
        // Resetting to opaque stops this object's alpha from carrying over to the next object
        // drawn on the shared canvas.
        canvas.setAlpha(255);
        canvas.restore();
    }

    public static class Translation {
        public float mXOffset;
        public float mYOffset;
        public float mZOffset;
    }

    public static class Rotation {
        public float mXRotate;
        public float mYRotate;
        public float mZRotate;
    }

    /**
     * This is kept apart from Rotation so the two can be set independently; draw adds them per
     * axis.
     */
    public static class SelfRotation {
        public float mXRotate;
        public float mYRotate;
        public float mZRotate;
    }
}
