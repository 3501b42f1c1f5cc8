/*
 * Stand-in for the GL engine's activity (a renderer that can't be had here): it shows a
 * GLContentView as its content and can build a new one that takes over the old one's views.
 */
package com.go.gl;

import android.app.Activity;
import android.view.View;

import com.go.gl.view.GLContentView;

public class GLActivity extends Activity {

    private GLContentView mSurfaceView;

    public void setSurfaceView(GLContentView surfaceView, boolean attach) {
        mSurfaceView = surfaceView;
        if (attach) {
            setContentView(surfaceView);
        }
    }

    public GLContentView getSurfaceView() {
        return mSurfaceView;
    }

    /** Moves the old surface's views into a new, unattached surface, which becomes current. */
    public void reCreateSurfaceView(boolean translucent) {
        GLContentView surfaceView = new GLContentView(this, translucent);
        while (mSurfaceView.getChildCount() > 0) {
            View child = mSurfaceView.getChildAt(0);
            mSurfaceView.removeViewAt(0);
            surfaceView.addView(child);
        }
        mSurfaceView = surfaceView;
    }
}
