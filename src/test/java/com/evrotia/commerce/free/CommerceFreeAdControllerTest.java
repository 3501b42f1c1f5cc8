/*
 * Drives the ad controller against the ad SDK used in tests. An ad is queued per slot with putAd,
 * load is called, and the main looper is run until idle so the built view reaches the test through
 * EventBus. FULL and BANNER are the two slot ids, yielding a full-screen view and a banner view.
 */
package com.evrotia.commerce.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce_free.R;
import com.evrotia.dynamictheme.TestSupport;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommerceFreeAdControllerTest {

    private static final int FULL = CommerceFreeAdController.VIRTUAL_MODULE_ID_2;
    private static final int BANNER = CommerceFreeAdController.VIRTUAL_MODULE_ID_1;
    private final Application mApp = RuntimeEnvironment.getApplication();
    private final List<IFBNativeAd> mViews = new ArrayList<>();
    private CommerceFreeAdController mController;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        // Registered before any load so every posted view is collected in mViews.
        EventBus.getDefault().register(this);
        mController = CommerceFreeAdController.getInstance(mApp);
    }

    @Subscribe
    public void onFBNativeAdEvent(FBNativeAdEvent event) {
        mViews.add(event.mAdView);
    }

    /**
     * The link ends in the title, so each ad's click target is distinct.
     */
    private static NativeAd ad(String title) {
        return new NativeAd(title, "A night to remember", "file:///cover.png",
                "file:///icon.png", "file:///choice.png", "https://example.com/" + title);
    }

    @Test
    public void servedAdBecomesAViewThatOpensItsLink() {
        NativeAd ad = ad("full");
        AdSdkApi.putAd(FULL, ad);
        mController.load(FULL);
        // Loading twice before the looper runs still yields one view, as the size check below
        // requires.
        mController.load(FULL);
        // Views are delivered through the main looper, so its queue must be run before checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, mViews.size());
        FullScreenAdView view = (FullScreenAdView) mViews.get(0);
        // The ad must be registered with the very view that was posted.
        assertSame(view, ad.getRegisteredView());
        assertEquals("full", ((TextView) view.findViewById(R.id.title)).getText().toString());
        assertEquals("A night to remember",
                ((TextView) view.findViewById(R.id.desc)).getText().toString());
        assertTrue(view.getAdBanner().getTag() != null);
        // Clicking the choice image must start a view intent for the ad's link, which the shadow
        // application records.
        view.getAdChoice().performClick();
        Intent browse = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertEquals("https://example.com/full", browse.getDataString());

        AdSdkApi.putAd(BANNER, ad("banner"));
        mController.load(BANNER);
        shadowOf(Looper.getMainLooper()).idle();
        // The banner slot yields the other view type.
        assertTrue(mViews.get(1) instanceof FBNativeAdView);
    }

    @Test
    public void sdkCallbacksSendStatisticsUntilANoFill() {
        AdSdkApi.putAd(FULL, ad("full"));
        mController.load(FULL);
        shadowOf(Looper.getMainLooper()).idle();
        // The listener the controller handed to the SDK for this slot is called directly to stand
        // for SDK callbacks.
        AdSdkApi.getListener(FULL).onAdShowed(null);
        AdSdkApi.getListener(FULL).onAdClicked(null);
        // The show entry ends in a space, while the click entry repeats the slot id.
        assertEquals(List.of("show " + FULL + " ", "click " + FULL + " " + FULL),
                AdSdkApi.sStatistics);

        // The slot's only ad has been used, so this load is a no-fill. No view is posted and the
        // later callbacks record nothing, keeping the counts at 2 and 1.
        mController.load(FULL);
        shadowOf(Looper.getMainLooper()).idle();
        AdSdkApi.getListener(FULL).onAdShowed(null);
        AdSdkApi.getListener(FULL).onAdClicked(null);
        assertEquals(2, AdSdkApi.sStatistics.size());
        assertEquals(1, mViews.size());
    }
}
