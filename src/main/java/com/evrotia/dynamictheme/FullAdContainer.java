/*
 * Hosts one full-screen ad at a time above a loading icon. addAdView replaces any earlier ad and
 * calls the ad's onShow at once if this container is visible. Otherwise it records a pending show,
 * which the owner's later call to onShow delivers. mPendingShow is the only state linking the two
 * calls, and it is cleared whenever a show is delivered, so each added ad gets at most one onShow
 * through this container.
 */
package com.evrotia.dynamictheme;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.evrotia.commerce.free.FullScreenAdView;

public class FullAdContainer extends ConstraintLayout {

    private FrameLayout mAdContainer;
    private LoadingIconView mLoadingIconView;

    private boolean mPendingShow = false;

    public FullAdContainer(Context context) {
        super(context);
    }

    public FullAdContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both ids must exist in the inflated layout; they are looked up only here, after
        // inflation.
        mAdContainer = findViewById(com.evrotia.dynamictheme_commerce_free.R.id.ad_container);
        mLoadingIconView = findViewById(com.evrotia.dynamictheme_commerce_free.R.id.loading);
        mLoadingIconView.setImageResource(com.evrotia.dynamictheme_commerce_free.R.drawable.icon); //等待广告加载
        setBackgroundResource(com.evrotia.dynamictheme_commerce_free.R.color.background);
    }

    public void addAdView(FullScreenAdView ad) {
        mAdContainer.removeAllViews();
        mAdContainer.addView(ad);
        // getVisibility reads only this view's own flag, not whether its ancestors are shown.
        if (getVisibility() == VISIBLE) {
            // Shown now, so an earlier hidden ad's pending onShow must not run on this one.
            mPendingShow = false;
            ad.onShow();
        } else {
            mPendingShow = true;
        }
    }

    public void onShow() {
        if (mPendingShow) {
            mPendingShow = false;
            // Only the first child is checked, which is the latest ad because addAdView empties
            // the container first.
            View view = mAdContainer.getChildAt(0);
            if (view != null && view instanceof FullScreenAdView) {
                FullScreenAdView adView = (FullScreenAdView) view;
                adView.onShow();
            }
        }
    }
}
