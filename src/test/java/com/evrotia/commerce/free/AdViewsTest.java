/*
 * Robolectric tests of the two inflated ad views and the full-screen container, with
 * TestSupport.reset called before each test. Show reports are counted through the entries recorded
 * in AdSdkApi.sStatistics. The helpers inflate a layout without a parent and render a view at its
 * measured size into a bitmap so single pixels can be checked.
 */
package com.evrotia.commerce.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce_free.R;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.dynamictheme.FullAdContainer;
import com.evrotia.dynamictheme.TestSupport;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * The cast is unchecked, so a wrong type argument only fails where the result is assigned.
     */
    private <T extends View> T inflate(int layout) {
        @SuppressWarnings("unchecked")
        T view = (T) LayoutInflater.from(mApp).inflate(layout, null);
        return view;
    }

    /** Lays the view out at its own size and draws it. */
    private static Bitmap draw(View view) {
        // UNSPECIFIED lets the view take the size its content asks for; a view that measured to
        // zero width or height would make createBitmap throw.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void fullScreenViewIsMeasuredToItsBannerMaskedAndOutOfDateAfterHalfAnHour() throws Exception {
        FullScreenAdView view = inflate(R.layout.full_screen_ad_view_layout);
        view.setAdMarkVisible(false);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad).getVisibility());
        view.setAdMarkVisible(true);
        assertEquals(View.VISIBLE, view.findViewById(R.id.ad).getVisibility());
        Bitmap bitmap = draw(view);
        // The view's width matching its banner's measured width shows it sizes itself to the
        // banner.
        assertEquals(view.getAdBanner().getMeasuredWidth(), view.getWidth());
        // The transparent top-left pixel is what the test name calls the mask. The pixel 20 px
        // down at the centre must carry the layout's colour.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.parseColor("#3A6EA5"), bitmap.getPixel(view.getWidth() / 2, 20));

        // Before onCreate the view reports out of date.
        assertTrue(view.isOutDate());
        view.onCreate();
        assertFalse(view.isOutDate());
        // The view reads the wall clock, which Robolectric leaves running: the creation time moves.
        Field created = FullScreenAdView.class.getDeclaredField("mCreateTime");
        created.setAccessible(true);
        // This backdates creation to 29 minutes ago: 1,800,000 - 60,000 = 1,740,000 ms, inside the
        // limit.
        created.set(view, System.currentTimeMillis() - 30 * 60 * 1000 + 60 * 1000);
        assertFalse(view.isOutDate());
        // Now at least 1,800,000 ms have passed, since the clock keeps moving, and the view
        // reports out of date.
        created.set(view, System.currentTimeMillis() - 30 * 60 * 1000);
        assertTrue(view.isOutDate());
    }

    @Test
    public void bannerViewIsNotMasked() {
        FBNativeAdView view = inflate(R.layout.fb_native_ad_view_layout);
        view.setAdMarkVisible(false);
        assertEquals(View.INVISIBLE, view.findViewById(R.id.ad).getVisibility());
        // The one-element array lets the anonymous listener set a flag the test can read, since
        // captured locals must be effectively final.
        final boolean[] clicked = {false};
        view.setAdChoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked[0] = true;
            }
        });
        view.getAdChoice().performClick();
        assertTrue(clicked[0]);
        assertEquals(Color.WHITE, draw(view).getPixel(0, view.getHeight() - 1));
    }

    @Test
    public void fullAdContainerShowsTheAdOnceItIsVisible() {
        ViewGroup layer = inflate(com.evrotia.dynamictheme_commerce_free.R.layout.main_2d_layer);
        FullAdContainer container = (FullAdContainer) layer.findViewById(
                com.evrotia.dynamictheme_commerce_free.R.id.full_ad_container);
        FullScreenAdView first = inflate(R.layout.full_screen_ad_view_layout);
        first.setStatisticBean(new CommerceFreeAdController.StatisticBean(
                new BaseModuleDataItemBean(7), null));
        container.addAdView(first);
        // Adding an ad view does not report a show by itself.
        assertEquals(0, AdSdkApi.sStatistics.size());
        container.setVisibility(View.VISIBLE);
        // onShow is called twice on the visible container, yet only one statistic is recorded for
        // the ad.
        container.onShow();
        container.onShow();
        assertEquals(1, AdSdkApi.sStatistics.size());

        FullScreenAdView second = inflate(R.layout.full_screen_ad_view_layout);
        second.setStatisticBean(new CommerceFreeAdController.StatisticBean(
                new BaseModuleDataItemBean(8), null));
        // The second ad replaces the first, as the child count of 1 shows. Its show is recorded
        // with its own item id 8 as the second entry.
        container.addAdView(second);
        container.onShow();
        assertEquals("show 8 ", AdSdkApi.sStatistics.get(1));
        assertEquals(2, AdSdkApi.sStatistics.size());
        ViewGroup ads = (ViewGroup) container.findViewById(
                com.evrotia.dynamictheme_commerce_free.R.id.ad_container);
        assertEquals(1, ads.getChildCount());
    }
}
