/*
 * Stand-in for the launcher's part (a host program that can't be had here): it loads the theme's
 * dynamic wallpaper as a launcher does. It creates the drawer, hands it to the theme through
 * DynamicThemeState.init, starts it on its own GL view, sends it launcher events, draws it and
 * tells the theme when it exits.
 */
package com.evrotia.golauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.evrotia.dynamictheme.DynamicThemeState;
import com.evrotia.golauncher.plugin.theme.IThemeLauncherProxy;
import com.evrotia.golauncher.wallpaper.IDynamicWallpaperDrawer;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public class ThemeLauncher implements IThemeLauncherProxy {

    private final IDynamicWallpaperDrawer mDrawer;
    private final GLView mView;

    public ThemeLauncher(Context launcherContext, Context themeContext, String drawerClass)
            throws ReflectiveOperationException {
        mDrawer = (IDynamicWallpaperDrawer) Class.forName(drawerClass)
                .getConstructor(Context.class).newInstance(themeContext);
        DynamicThemeState.init(launcherContext, themeContext, mDrawer, this);
        mView = new GLView(launcherContext) {
            @Override
            protected void onDraw(GLCanvas canvas) {
                mDrawer.draw(canvas);
            }
        };
        mDrawer.start(mView);
    }

    public boolean sendEvent(int event) {
        return mDrawer.onLauncherEvent(event);
    }

    /** Draws one frame of the wallpaper at the given size. */
    public Bitmap drawFrame(int width, int height) {
        mView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        mView.layout(0, 0, width, height);
        Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        mView.draw(new Canvas(frame));
        return frame;
    }

    public void exit() {
        DynamicThemeState.exit();
    }
}
