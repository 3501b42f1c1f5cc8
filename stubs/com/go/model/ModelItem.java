/*
 * Stand-in for the GL engine's 3D model (a renderer that can't be had here): it reads no model
 * file, keeps its group textures and frame animation, and draws its first texture flat.
 */
package com.go.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.util.SparseArray;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

/**
 * render draws only the texture with the lowest group index, centred on the canvas origin, and
 * draws nothing before setGroupTexture is called; the face alphas and the frame animation are
 * stored but never change what is drawn.
 */
public class ModelItem {

    private final String mFile;
    private final SparseArray<Bitmap> mTextures = new SparseArray<>();
    private int mFrontAlpha = 255;
    private int mBackAlpha;
    private FrameAnimation mFrameAnimation;

    public ModelItem(Resources res, GLView view, String file, boolean async) {
        mFile = file;
    }

    public void enableDrawBackFace(int frontAlpha, int backAlpha) {
        mFrontAlpha = frontAlpha;
        mBackAlpha = backAlpha;
    }

    public void setGroupTexture(int index, Bitmap bitmap, boolean recycleOld) {
        mTextures.put(index, bitmap);
    }

    public void startFrameAnimation(FrameAnimation animation) {
        mFrameAnimation = animation;
    }

    public FrameAnimation getFrameAnimation() {
        return mFrameAnimation;
    }

    public void render(GLCanvas canvas) {
        if (mTextures.size() == 0) {
            return;
        }
        Bitmap texture = mTextures.valueAt(0);
        canvas.drawBitmap(texture, -texture.getWidth() / 2f, -texture.getHeight() / 2f);
    }

    public static class FrameAnimation {
        public final ModelItem mModelItem;
        public int mRepeatCount;
        public int mRepeatMode;

        public FrameAnimation(ModelItem modelItem) {
            mModelItem = modelItem;
        }

        public FrameAnimation repeatCount(int repeatCount) {
            mRepeatCount = repeatCount;
            return this;
        }

        public FrameAnimation repeatMode(int repeatMode) {
            mRepeatMode = repeatMode;
            return this;
        }
    }
}
