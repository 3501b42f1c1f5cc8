/*
 * onCreate inflates the 2D layer over the GL content, registers for ad events and asks the ad
 * controller to load the full-screen slot. It then runs the loading animation; when that ends, the
 * logo is hidden and the ad container is made visible and told it is shown. Ad views arrive
 * through EventBus, and only full-screen ones are handed to the container. initContentView builds
 * the wallpaper drawer, stores it in the theme state and starts it in preview mode on a GL view
 * whose onDraw delegates to it.
 */
package com.evrotia.dynamictheme;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evrotia.commerce.free.CommerceFreeAdController;
import com.evrotia.commerce.free.FBNativeAdEvent;
import com.evrotia.commerce.free.FullScreenAdView;
import com.evrotia.dynamictheme_commerce_free.R;
import com.go.gl.graphics.GLCanvas;
import com.go.gl.view.GLView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The app's launcher activity: the wallpaper preview on the GL surface and, above it, the loading
 * logo, then the full-screen ad.
 */
public class MainActivity extends GLBaseActivity {

    private LoadingContainer mLoadingContainer;
    private FullAdContainer mFullAdContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater.from(this).inflate(R.layout.main_2d_layer, m2DViewLayer);
        mLoadingContainer = m2DViewLayer.findViewById(R.id.loading_container);
        mFullAdContainer = m2DViewLayer.findViewById(R.id.full_ad_container);
        // Registering before load means an ad event posted by the controller already finds this
        // subscriber.
        EventBus.getDefault().register(this);
        CommerceFreeAdController.getInstance(getApplicationContext())
                .load(CommerceFreeAdController.VIRTUAL_MODULE_ID_2);
        mLoadingContainer.startAnim(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoadingContainer.setVisibility(View.GONE);
                mFullAdContainer.setVisibility(View.VISIBLE);
                mFullAdContainer.onShow();
            }
        });
    }

    @Override
    protected GLView initContentView() {
        final WallpaperDrawer drawer = new WallpaperDrawer(getApplicationContext());
        DynamicThemeState.init(getApplicationContext(), getApplicationContext(), drawer, null);
        GLView view = new GLView(getApplicationContext()) {
            @Override
            protected void onDraw(GLCanvas canvas) {
                drawer.draw(canvas);
            }
        };
        drawer.startPreview(view);
        return view;
    }

    @Subscribe
    public void onFBNativeAdEvent(FBNativeAdEvent event) {
        // Events carrying any other view type, such as the banner view, are ignored here.
        if (event.mAdView instanceof FullScreenAdView) {
            mFullAdContainer.addAdView((FullScreenAdView) event.mAdView);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering keeps a destroyed activity from receiving later ad events.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
