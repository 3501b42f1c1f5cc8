/*
 * Stand-in for the launcher's plug-in API (a host program that can't be had here): the dynamic
 * wallpaper that a theme hands to the launcher, which starts it on its GL view, sends it launcher
 * events and draws it each frame.
 */
package com.evrotia.golauncher.wallpaper;

import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

public interface IDynamicWallpaperDrawer {

    void start(GLView baseView);

    void startPreview(GLView baseView);

    boolean onLauncherEvent(int event);

    void draw(GLCanvas canvas);

    void clear();

    void setCameraConfig(int mode, float pivotX, float pivotY, float pivotZ, float maxAngle);

    GLView getBaseView();

    void setDepthEnable(boolean depthEnable);

    void setMaxOffset(int maxOffset);
}
