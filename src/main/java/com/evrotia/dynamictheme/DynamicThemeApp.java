/*
 * At process start, finds the first asset whose name begins with the external library prefix and
 * copies it into the private "libs" directory if no copy is there yet. It then builds a class
 * loader over the app's own APK plus that copy. ClassLoaderManager installs this loader in place
 * of the app's class loader, so later class lookups can reach the library's classes. If no asset
 * matches, nothing is installed.
 */
package com.evrotia.dynamictheme;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.evrotia.dynamictheme.classloader.ClassLoaderManager;
import com.evrotia.dynamictheme.utils.FileUtils;

import dalvik.system.DexClassLoader;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;

public class DynamicThemeApp extends Application {

    private static final String EXTERNAL_LIB_FILE_PREFIX = "external_lib";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate and before any activity starts, so the loader is
        // swapped before the rendering classes are first needed.
        installExternalDex(base);
    }

    private void installExternalDex(Context context) {
        File libFile = getDir("libs", Context.MODE_PRIVATE);
        if (!libFile.exists()) {
            libFile.mkdirs();
        }
        String libPath = libFile.getAbsolutePath();

        //在assets目录下找到外部库
        String externalFileName = null;
        try {
            // If listing throws, the name stays null and the whole install is skipped; otherwise
            // only the first matching name, in the order the asset manager returns, is used.
            String[] fileList = getAssets().list("");
            for (String path : fileList) {
                if (path.startsWith(EXTERNAL_LIB_FILE_PREFIX)) {
                    externalFileName = path;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(externalFileName)) {
            String apkPath = libPath + File.separator + externalFileName;
            File apkFile = new File(apkPath);
            // The copy happens only when the file is missing; an existing copy is reused as is.
            if (!apkFile.exists()) {
                libFile.delete();
                libFile.mkdirs();
                FileUtils.copyFileFromAsset(this, externalFileName, apkPath);
            }

            ClassLoader baseClassLoader = getClassLoader();

            //嵌入平台库依赖
            String baseApkPath = getApplicationInfo().sourceDir;
            // The parent is the app loader's own parent, which bypasses the app loader, so the
            // base APK is put first in this colon-separated path to keep the app's classes
            // reachable.
            apkPath = baseApkPath + ":" + apkPath;

            //优先使用PathClassLoader, 加载包括动态库的外部库
            ClassLoader libLoader = new PathClassLoader(apkPath, baseClassLoader.getParent());

            //验证是否可以加载渲染库
            try {
                // Probing one rendering-library class decides which loader to use; any Throwable,
                // including linkage errors, falls back to a DexClassLoader with the "dex"
                // directory as its optimized-output cache.
                libLoader.loadClass("com.go.gl.view.GLView");
            } catch (Throwable e) {
                //这种方法只能加载dex形式的类
                //需要使用dexOpt缓存目录
                libLoader = new DexClassLoader(apkPath, getDir("dex", Context.MODE_PRIVATE).getAbsolutePath(), null, baseClassLoader.getParent());
            }

            ClassLoaderManager.getInstance().replaceSystemClassLoader(context, libLoader);
        }
    }
}
