/*
 * Base for activities drawn by the GL library. onCreate builds a GLContentView as the surface view
 * and attaches an overlay FrameLayout to it. It fills that view with the GL content from the
 * subclass's initContentView and stacks a full-screen 2D FrameLayout above it. Pause and resume
 * post ActivityStateEvent codes 0 and 1 on the default EventBus, and finishing also kills the
 * process. reCreateSurfaceView swaps in a fresh surface at the bottom of the same parent.
 */
package com.evrotia.dynamictheme;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.go.gl.GLActivity;
import com.go.gl.Timer;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLContentView;
import com.go.gl.view.GLView;
import com.evrotia.dynamictheme.event.ActivityStateEvent;
import com.evrotia.dynamictheme.utils.DrawUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class GLBaseActivity extends GLActivity {

    protected GLContentView mContentView;
    protected FrameLayout mOverlayViewGroup;
    protected FrameLayout m2DViewLayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initComponents();
    }

    private void initComponents() {
        // These static GL settings are applied before the content view is built, so the new view
        // starts with them.
        GLCanvas.setDefaultFov(60);
        Timer.setAutoUpdate(hashCode(), false);
        GLContentView.sEnableAutoCleanUp = true;

        GLContentView.resetFrameTimeStamp();
        mContentView = new GLContentView(getApplicationContext(), false) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Density is reset on every surface size change, so DrawUtils values follow the
                // new size.
                DrawUtils.resetDensity(GLBaseActivity.this.getApplicationContext());
            }
        };
        mOverlayViewGroup = new FrameLayout(getApplicationContext());
        mContentView.setOverlayedViewGroup(mOverlayViewGroup);
        mContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setSurfaceView(mContentView, true);

        // This runs inside super.onCreate, so fields a subclass assigns later in its own onCreate
        // are not yet set when initContentView is called.
        GLView glContent = initContentView();
        mContentView.setContentView(glContent);

        m2DViewLayer = new FrameLayout(getApplicationContext());
        // Added after the surface view, so this 2D layer draws on top of the GL content.
        addContentView(m2DViewLayer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    public void reCreateSurfaceView() {
        // The old view is kept to find its parent, because after the superclass call
        // getSurfaceView returns the new view.
        GLContentView oldContentView = mContentView;
        super.reCreateSurfaceView(false);
        mContentView = getSurfaceView();
        ViewGroup parent = (ViewGroup) oldContentView.getParent();
        parent.removeViewInLayout(oldContentView);
        // Index 0 places the new surface beneath the 2D layer, keeping the original stacking.
        parent.addView(mContentView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getDefault().post(new ActivityStateEvent(0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().post(new ActivityStateEvent(1));
    }

    @Override
    public void finish() {
        super.finish();
        //activity退出时杀死进程
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    protected abstract GLView initContentView();
}
