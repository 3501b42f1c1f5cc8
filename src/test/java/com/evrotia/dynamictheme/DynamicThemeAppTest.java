/*
 * Checks DynamicThemeApp's attachBaseContext. With no external library asset, the package's class
 * loader is left alone and the libs directory stays empty. With one, the asset is copied into libs
 * once and the package's loader becomes a dex class loader over the copy. packageLoader reads the
 * loader straight from the base context's package info.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.nio.file.Files;

import dalvik.system.BaseDexClassLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DynamicThemeAppTest {

    /** The loader the app's package loads through (Robolectric's getClassLoader answers its own). */
    private static Object packageLoader(Context base) throws Exception {
        Field packageInfo = base.getClass().getDeclaredField("mPackageInfo");
        packageInfo.setAccessible(true);
        Object loadedApk = packageInfo.get(base);
        Field loader = loadedApk.getClass().getDeclaredField("mClassLoader");
        loader.setAccessible(true);
        return loader.get(loadedApk);
    }

    @Test
    public void withoutExternalLibTheLoaderStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof DynamicThemeApp);
        // The next test expects a BaseDexClassLoader after the swap, so its absence here means the
        // loader was not replaced.
        assertFalse(packageLoader(app.getBaseContext()) instanceof BaseDexClassLoader);
        assertEquals(0, app.getDir("libs", 0).list().length);
    }

    @Test
    public void externalLibIsCopiedOnceAndLoadsTheApp() throws Exception {
        Application base = RuntimeEnvironment.getApplication();
        // The context passed in supplies the named asset with the content lib, as the read-back
        // check below confirms.
        new DynamicThemeApp().attachBaseContext(
                TestSupport.withAsset(base.getBaseContext(), "external_lib_gl.apk", "lib"));
        File copy = new File(base.getDir("libs", 0), "external_lib_gl.apk");
        assertEquals("lib", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
        Object loader = packageLoader(base.getBaseContext());
        assertTrue(loader instanceof BaseDexClassLoader);
        // The loader's string form lists its dex path, which shows it loads from the copy.
        assertTrue(loader.toString().contains(copy.getPath()));

        // Overwriting the copy and attaching again shows an existing file is not copied over: it
        // still reads kept.
        try (FileWriter writer = new FileWriter(copy)) {
            writer.write("kept");
        }
        new DynamicThemeApp().attachBaseContext(
                TestSupport.withAsset(base.getBaseContext(), "external_lib_gl.apk", "lib"));
        assertEquals("kept", new String(Files.readAllBytes(copy.toPath()), "UTF-8"));
    }
}
