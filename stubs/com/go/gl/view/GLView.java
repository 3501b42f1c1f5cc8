/*
 * Stand-in for the GL engine's view (a renderer that can't be had here): an android View whose
 * subclasses draw through a GLCanvas.
 */
package com.go.gl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import com.go.gl.graphics.GLCanvas;

public class GLView extends View {

    public GLView(Context context) {
        super(context);
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        onDraw(new GLCanvas(canvas));
    }

    protected void onDraw(GLCanvas canvas) {
    }
}
