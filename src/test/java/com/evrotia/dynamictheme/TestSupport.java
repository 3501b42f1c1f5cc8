package com.evrotia.dynamictheme;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Looper;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.free.CommerceFreeAdController;
import com.evrotia.dynamictheme.utils.DrawUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;

/** What the tests share: a clean state, a clock run frame by frame, and extra assets. */
public final class TestSupport {

    /** Lets endless animators loop as on a device, where Robolectric would stop them. */
    @Implements(ValueAnimator.class)
    public static class LoopingValueAnimator {
    }

    /** Clears the statics that outlive a test in Robolectric's sandbox; frames run on the clock. */
    public static void reset() throws Exception {
        ShadowChoreographer.setPaused(true);
        setStatic(EventBus.class, "defaultInstance", null);
        setStatic(CommerceFreeAdController.class, "sInstance", null);
        AdSdkApi.sStatistics.clear();
        DrawUtils.resetDensity(RuntimeEnvironment.getApplication());
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper for the given time, a frame at a time, as the display would. */
    public static void advance(long millis) {
        for (long time = 0; time < millis; time += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A context whose assets are the app's plus the given file. */
    public static Context withAsset(Context base, String name, String content) throws Exception {
        File zip = File.createTempFile("assets", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("assets/" + name));
            out.write(content.getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(new File("target/resources.apk").getAbsolutePath());
        assets.addAssetPath(zip.getAbsolutePath());
        final Resources resources = new Resources(assets, base.getResources().getDisplayMetrics(),
                base.getResources().getConfiguration());
        return new ContextWrapper(base) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }
}
