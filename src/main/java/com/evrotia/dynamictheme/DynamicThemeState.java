/*
 * Holds process-wide static references to the host context, this module's context, a wallpaper
 * drawer and a launcher proxy, all set together by init and read through getters. exit broadcasts
 * a state event on the default EventBus instead of finishing anything directly.
 */
package com.evrotia.dynamictheme;

import android.content.Context;

import com.evrotia.dynamictheme.event.ActivityStateEvent;
import com.evrotia.golauncher.plugin.theme.IThemeLauncherProxy;
import com.evrotia.golauncher.wallpaper.IDynamicWallpaperDrawer;

import org.greenrobot.eventbus.EventBus;

public class DynamicThemeState {

    public static Context sHostContext;

    public static Context sContext;

    private static IDynamicWallpaperDrawer sWallpaperDrawer;

    private static IThemeLauncherProxy sLauncherProxy;

    public static void init(Context hostContext, Context context,
                            IDynamicWallpaperDrawer wallpaperDrawer, IThemeLauncherProxy launcherProxy) {
        sHostContext = hostContext;
        sContext = context;
        // A repeated init clears the drawer it replaces, so only the latest drawer stays live.
        if (sWallpaperDrawer != null) {
            sWallpaperDrawer.clear();
        }
        sWallpaperDrawer = wallpaperDrawer;
        sLauncherProxy = launcherProxy;
    }

    public static IDynamicWallpaperDrawer getWallpaperDrawer() {
        return sWallpaperDrawer;
    }

    public static IThemeLauncherProxy getLauncherProxy() {
        return sLauncherProxy;
    }

    public static void exit() {
        // Code 2 joins codes 0 and 1, which GLBaseActivity posts on pause and resume.
        EventBus.getDefault().post(new ActivityStateEvent(2));
    }
}
