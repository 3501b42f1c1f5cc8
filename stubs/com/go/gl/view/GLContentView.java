/*
 * Stand-in for the GL engine's surface (a renderer that can't be had here): a FrameLayout that
 * holds the GL content view, with the overlayed view group above it.
 */
package com.go.gl.view;

import android.content.Context;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class GLContentView extends FrameLayout {

    public static boolean sEnableAutoCleanUp;

    private static long sFrameTimeStamp;

    public GLContentView(Context context, boolean translucent) {
        super(context);
    }

    public static void resetFrameTimeStamp() {
        sFrameTimeStamp = SystemClock.uptimeMillis();
    }

    public void setOverlayedViewGroup(ViewGroup viewGroup) {
        addView(viewGroup);
    }

    public void setContentView(GLView view) {
        addView(view, 0);
    }
}
