/*
 * Drives ThemeLauncher end to end: building it with the drawer's class name must make it
 * DynamicThemeState's launcher proxy and put a BaseWallpaperDrawer in place. Frames are then drawn
 * at 320x470 while the main looper is stepped 100 ms at a time. Each object's offsets and
 * visibility are compared with a snapshot taken before the run, and one frame from the middle of
 * the run is saved as a PNG. Finally, exit must post exactly one ActivityStateEvent.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.evrotia.dynamictheme.event.ActivityStateEvent;
import com.evrotia.golauncher.ThemeLauncher;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Loads the theme's wallpaper as the launcher does; the README's launcher run command. */
@RunWith(RobolectricTestRunner.class)
public class ThemeLauncherTest {

    /**
     * Holds the state of each ActivityStateEvent heard after this test registers with the default
     * bus, so it stays empty until the registration near the end.
     */
    private final List<Integer> mStates = new ArrayList<>();

    @Subscribe
    public void onActivityStateEvent(ActivityStateEvent event) {
        mStates.add(event.mState);
    }

    @Test
    public void launcherStartsTheWallpaperPlaysATeamDrawsItAndExits() throws Exception {
        // Clears the default EventBus instance, so the registration below joins a fresh bus rather
        // than one left by an earlier test.
        TestSupport.reset();
        Context app = RuntimeEnvironment.getApplication();
        ThemeLauncher launcher = new ThemeLauncher(app, app,
                "com.evrotia.dynamictheme.WallpaperDrawer");
        assertSame(launcher, DynamicThemeState.getLauncherProxy());
        BaseWallpaperDrawer drawer = (BaseWallpaperDrawer) DynamicThemeState.getWallpaperDrawer();
        Bitmap before = launcher.drawFrame(320, 470);
        // The loop below watches what follows this event, measured against the frame drawn just
        // before it.
        assertFalse(launcher.sendEvent(4));

        // Keyed by id, so every later frame can be compared with the offsets each object held
        // before the event.
        Map<String, Wallpaper3dObject.Translation> start = new HashMap<>();
        for (Wallpaper3dObject object : drawer.mObjects) {
            start.put(object.getId(), object.getTranslation());
        }
        TreeSet<Integer> shown = new TreeSet<>();
        TreeSet<Integer> moved = new TreeSet<>();
        Bitmap scene = null;
        // Ninety-five steps of 100 ms, 9.5 s of frames in all; each step advances the looper
        // before drawing, so the frame kept at time 2500 is the one drawn after 2.6 s.
        for (int time = 0; time < 9500; time += 100) {
            TestSupport.advance(100);
            Bitmap frame = launcher.drawFrame(320, 470);
            scene = time == 2500 ? frame : scene;
            for (Wallpaper3dObject object : drawer.mObjects) {
                Wallpaper3dObject.Translation at = object.getTranslation();
                Wallpaper3dObject.Translation from = start.get(object.getId());
                if (object.isVisible()) {
                    shown.add(Integer.valueOf(object.getId()));
                }
                // Exact float comparison, so any change in x or y offset, however small, counts as
                // a move.
                if (at.mXOffset != from.mXOffset || at.mYOffset != from.mYOffset) {
                    moved.add(Integer.valueOf(object.getId()));
                }
            }
        }
        System.out.println("objects shown during the team: " + shown);
        System.out.println("objects moved during the team: " + moved);
        try (FileOutputStream out = new FileOutputStream("target/launcher-scene.png")) {
            scene.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Objects 12 and 13 must both move; exactly one of 19 and 10 may appear, since != on the
        // two booleans is an exclusive or; and the mid-run frame must differ from the one drawn
        // before the event.
        assertTrue(moved.contains(12) && moved.contains(13));
        assertTrue(shown.contains(19) != shown.contains(10));
        assertFalse(before.sameAs(scene));

        // Registering only now means mStates records just what exit posts, which must be the
        // single state 2.
        EventBus.getDefault().register(this);
        launcher.exit();
        assertEquals(List.of(2), mStates);
    }
}
