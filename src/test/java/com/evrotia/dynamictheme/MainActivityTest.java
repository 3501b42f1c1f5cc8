/*
 * Launches the launcher activity as the system would, resolving it through the package manager,
 * then advances the test clock past the loading animation and checks the screen. run can queue a
 * full-screen ad whose three images are solid-colour PNGs written under target, and waits for
 * Glide to load them. It then prints a one-line summary and saves a screenshot. Finally it asserts
 * that the logo is gone, the ad container is visible, more than five wallpaper objects are
 * visible, and the ad is shown or absent as expected. The lifecycle test checks the posted
 * activity states, the density dip2px uses, surface recreation and the process kill on finish.
 */
package com.evrotia.dynamictheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.free.CommerceFreeAdController;
import com.evrotia.commerce.free.FullScreenAdView;
import com.evrotia.dynamictheme.event.ActivityStateEvent;
import com.evrotia.dynamictheme.utils.DrawUtils;
import com.evrotia.dynamictheme_commerce_free.R;
import com.facebook.ads.NativeAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;

/** Starts the app as Android does and runs its screen; the README's run command. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Activity states received through EventBus, in order; only the lifecycle test registers this
     * instance, so only it fills the list.
     */
    private final List<Integer> mStates = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Subscribe
    public void onActivityStateEvent(ActivityStateEvent event) {
        mStates.add(event.mState);
    }

    /** The launcher activity, found through the package manager as the launcher finds it. */
    @SuppressWarnings("unchecked")
    private static ActivityController<? extends GLBaseActivity> launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        // The cast relies on the resolved launcher class extending GLBaseActivity; setup runs the
        // activity from create through to visible.
        return Robolectric.buildActivity(
                (Class<? extends GLBaseActivity>) Class.forName(name), intent).setup();
    }

    private static String show(View view) {
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }

    private static void run(String adTitle) throws Exception {
        if (adTitle != null) {
            // Each name is replaced in place by the file URI of its image, so the array ends up
            // holding the banner, icon and choice URIs passed to the ad.
            String[] images = {"banner", "icon", "choice"};
            int[] colors = {Color.rgb(255, 120, 0), Color.rgb(120, 40, 160), Color.GRAY};
            for (int i = 0; i < images.length; i++) {
                // Distinct colours make each 40 by 20 image recognisable in the screenshot.
                Bitmap image = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
                image.eraseColor(colors[i]);
                File file = new File("target/ad-" + images[i] + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    image.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                images[i] = file.getAbsoluteFile().toURI().toString();
            }
            AdSdkApi.putAd(CommerceFreeAdController.VIRTUAL_MODULE_ID_2, new NativeAd(adTitle,
                    "Tap to play", images[0], images[1], images[2], "https://example.com/ad"));
        }
        Activity activity = launch().get();
        View screen = activity.getWindow().getDecorView();
        View loading = screen.findViewById(R.id.loading_container);
        View fullAd = screen.findViewById(R.id.full_ad_container);
        // Right after launch the logo shows and the ad container is still gone.
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertEquals(View.GONE, fullAd.getVisibility());

        // 3100 ms is expected to carry past the end of the loading animation, after which the
        // asserts below find the logo gone.
        TestSupport.advance(3100);
        int drawn = 0;
        // Counts objects with the visible flag set in the drawer held by the theme state, which
        // MainActivity stored there.
        for (Wallpaper3dObject object
                : ((BaseWallpaperDrawer) DynamicThemeState.getWallpaperDrawer()).mObjects) {
            drawn += object.isVisible() ? 1 : 0;
        }
        ViewGroup adContainer = (ViewGroup) screen.findViewById(R.id.ad_container);
        View ad = adContainer.getChildAt(0);
        // Glide decodes the ad's images on its own threads.
        for (int wait = 0; ad != null && wait < 250 && (((FullScreenAdView) ad).getAdBanner()
                .getDrawable() == null || ((FullScreenAdView) ad).getAdIcon().getDrawable() == null);
                wait++) {
            // Each pass sleeps 20 ms and advances the clock 16 ms so main-thread work runs. At
            // most 250 passes means about 5 seconds of real waiting for both banner and icon
            // drawables.
            Thread.sleep(20);
            TestSupport.advance(16);
        }
        TestSupport.advance(400); // past Glide's fade-in, so the picture shows the images
        System.out.println("loading logo: " + show(loading) + ", full-screen ad container: "
                + show(fullAd) + ", spinner: " + show(screen.findViewById(R.id.loading))
                + ", wallpaper objects drawn: " + drawn + ", ad: "
                + (ad == null ? "none served" : ((TextView) ad.findViewById(
                        com.evrotia.commerce_free.R.id.title)).getText()));
        // Draws the whole decor view into a bitmap, saved as main-screen.png, or as
        // main-screen-ad.png when an ad was served.
        Bitmap window = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(window));
        try (FileOutputStream out = new FileOutputStream(
                "target/main-screen" + (ad == null ? "" : "-ad") + ".png")) {
            window.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, fullAd.getVisibility());
        assertTrue(drawn > 5);
        // With no ad queued, nothing is added, so the ad container stays empty.
        if (adTitle == null) {
            assertEquals(0, adContainer.getChildCount());
        } else {
            assertTrue(ad instanceof FullScreenAdView);
            assertEquals(adTitle, ((TextView) ad.findViewById(
                    com.evrotia.commerce_free.R.id.title)).getText().toString());
            assertNotNull(((FullScreenAdView) ad).getAdBanner().getDrawable());
            assertNotNull(((FullScreenAdView) ad).getAdIcon().getDrawable());
        }
    }

    @Test
    public void mainScreenWithoutAdShowsTheNoFillState() throws Exception {
        run(null);
    }

    @Test
    public void mainScreenShowsTheServedFullScreenAd() throws Exception {
        run("Haunted House");
    }

    @Test
    public void lifeCyclePostsStatesRecreatesTheSurfaceAndEndsTheProcess() throws Exception {
        EventBus.getDefault().register(this);
        ActivityController<? extends GLBaseActivity> controller = launch();
        GLBaseActivity activity = controller.get();
        // Setup already resumed once after registration, so the states read 1 for that resume, 0
        // for the pause, 1 for the resume and 2 for the exit.
        controller.pause().resume();
        DynamicThemeState.exit();
        assertEquals(List.of(1, 0, 1, 2), mStates);

        // With density 2 on the app's metrics, laying out the content view must make DrawUtils
        // pick it up, so 10 dip becomes 10 * 2 + 0.5, cast to 20.
        activity.getApplicationContext().getResources().getDisplayMetrics().density = 2;
        activity.mContentView.layout(0, 0, 100, 100);
        assertEquals(20, DrawUtils.dip2px(10));

        ViewGroup parent = (ViewGroup) activity.mContentView.getParent();
        View content = activity.mContentView.getChildAt(0);
        // Recreation must leave mContentView at index 0 of the same parent, holding the same first
        // child, with the 2D layer still after it.
        activity.reCreateSurfaceView();
        assertSame(activity.mContentView, parent.getChildAt(0));
        assertSame(content, activity.mContentView.getChildAt(0));
        assertTrue(parent.indexOfChild(activity.m2DViewLayer) > 0);

        activity.finish();
        // Finishing the launcher activity is expected to kill the process, which ShadowProcess
        // records.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
