/*
 * Runs WallpaperDrawer on the shipped config with time driven by TestSupport.advance. It covers
 * init replacing a started drawer, the preview loop that alternates two teams of objects, and
 * launcher events that each start one team. Each test judges the outcome by the visibility, alpha
 * or offset of numbered objects at set times. setUp resets shared state and inits
 * DynamicThemeState with this drawer first.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.evrotia.dynamictheme.event.ConfigParseEvent;
import com.evrotia.golauncher.plugin.theme.IThemeLauncherProxy;
import com.go.gl.view.GLView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The drawer's classes are instrumented, so that its System.currentTimeMillis is the looper's. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evrotia.dynamictheme.WallpaperDrawer")
public class WallpaperDrawerTest {

    /**
     * Built before setUp runs; setUp then hands this drawer to DynamicThemeState for each test.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();
    private final WallpaperDrawer mDrawer = new WallpaperDrawer(mApp);

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        DynamicThemeState.init(mApp, mApp, mDrawer, null);
    }

    /**
     * Throws a NullPointerException if the id is not in the drawer's map.
     */
    private boolean shown(String id) {
        return mDrawer.mObjectMap.get(id).isVisible();
    }

    @Test
    public void initKeepsTheThemeAndClearsTheDrawerItReplaces() {
        // After start, a second init with the same drawer must leave it off the EventBus with an
        // empty object map, while the contexts and proxy passed in are the ones recorded.
        mDrawer.start(new GLView(mApp));
        Context host = new android.content.ContextWrapper(mApp);
        IThemeLauncherProxy proxy = new IThemeLauncherProxy() { };
        DynamicThemeState.init(host, mApp, mDrawer, proxy);
        assertSame(host, DynamicThemeState.sHostContext);
        assertSame(mApp, DynamicThemeState.sContext);
        assertSame(mDrawer, DynamicThemeState.getWallpaperDrawer());
        assertSame(proxy, DynamicThemeState.getLauncherProxy());
        assertFalse(EventBus.getDefault().isRegistered(mDrawer));
        assertTrue(mDrawer.mObjectMap.isEmpty());
    }

    /**
     * Cumulative times: at 0.1 s object 19 shows and 17 does not; by 0.2 s object 4's alpha has
     * changed; at 3.2 s object 8 shows; at 6.9 s object 10 shows and 8 has gone; at 7.9 s object
     * 17 shows; at 15 s object 19 is back, so the loop has started over.
     */
    @Test
    public void previewLoopsTeamAThenTeamBEndlessly() {
        mDrawer.startPreview(new GLView(mApp));
        TestSupport.advance(100);
        assertTrue(shown("19"));
        assertFalse(shown("17"));
        int pumpkin = mDrawer.mObjectMap.get("4").getAlpha();
        TestSupport.advance(100);
        assertNotEquals(pumpkin, mDrawer.mObjectMap.get("4").getAlpha());
        TestSupport.advance(3000);
        assertTrue(shown("8"));
        TestSupport.advance(3700);
        assertTrue(shown("10"));
        assertFalse(shown("8"));
        TestSupport.advance(1000);
        assertTrue(shown("17"));
        TestSupport.advance(7100);
        assertTrue(shown("19"));
    }

    @Test
    public void previewLoopGoesOnWhenALauncherTeamStartedFirst() {
        mDrawer.start(new GLView(mApp));
        // A launcher event comes before ConfigParseEvent(1) is posted. 16.3 s later one of 19 or
        // 10 must still show, so the preview loop keeps running.
        mDrawer.onLauncherEvent(4);
        EventBus.getDefault().post(new ConfigParseEvent(1));
        TestSupport.advance(16300);
        assertTrue(shown("19") || shown("10"));
    }

    @Test
    public void launcherEventPlaysOneTeamAtATimeNeverTheSameTwice() {
        // In a window, as on the launcher, so that the view runs the timer that the drawer posts.
        GLView view = new GLView(mApp);
        Robolectric.setupActivity(Activity.class).setContentView(view);
        mDrawer.start(view);
        // The first event returns false, and teamA records which team started by whether 19 shows
        // 100 ms later.
        assertFalse(mDrawer.onLauncherEvent(4));
        TestSupport.advance(100);
        boolean teamA = shown("19");
        mDrawer.onLauncherEvent(4);
        TestSupport.advance(2100);
        // At 2.2 s, team A means 17 hidden and 21 shown, and the other team the reverse.
        assertEquals(teamA, !shown("17"));
        assertEquals(teamA, shown("21"));

        // By 10.2 s objects 4 and 3 are at full alpha, and object 12's x offset must not move over
        // the next 500 ms, so the team has ended.
        TestSupport.advance(8000);
        assertEquals(255, mDrawer.mObjectMap.get("4").getAlpha());
        assertEquals(255, mDrawer.mObjectMap.get("3").getAlpha());
        float cloud = mDrawer.mObjectMap.get("12").getTranslation().mXOffset;
        TestSupport.advance(500);
        assertEquals(cloud, mDrawer.mObjectMap.get("12").getTranslation().mXOffset, 0);

        // The next event must play the other team: 10 if the first was team A, otherwise 19 or 8.
        mDrawer.onLauncherEvent(4);
        TestSupport.advance(1100);
        assertEquals(teamA, shown("10"));
        assertEquals(!teamA, shown("19") || shown("8"));

        // After the team and three idle minutes, neither 19 nor 10 may show; after three more
        // minutes with no event, object 12's x offset must have changed.
        TestSupport.advance(9000);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMinutes(3));
        TestSupport.advance(1100);
        assertFalse(shown("19") || shown("10"));
        cloud = mDrawer.mObjectMap.get("12").getTranslation().mXOffset;
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
                .idleFor(java.time.Duration.ofMinutes(3));
        TestSupport.advance(1100);
        assertNotEquals(cloud, mDrawer.mObjectMap.get("12").getTranslation().mXOffset, 0);
    }
}
