/*
 * A constraint-layout ad view that looks up its banner, icon, choice, mark, title and description
 * children by id once inflation finishes. It hands the three images to the caller to fill and
 * forwards title, description, choice clicks and mark visibility to those children. onCreate
 * records the creation time that isOutDate compares with the wall clock. onShow reports a show
 * statistic through the ad SDK once a statistic bean has been set.
 */
package com.evrotia.commerce.free;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce_free.R;

/**
 * Banner native ad view, inflated from fb_native_ad_view_layout.
 */
public class FBNativeAdView extends ConstraintLayout implements IFBNativeAd {
    private ImageView mAdBanner;
    private ImageView mAdIcon;
    private ImageView mAdChoice;
    private ImageView mAdMark;
    private TextView mAdTitle;
    private TextView mAdDescription;
    private CommerceFreeAdController.StatisticBean mStatisticBean;
    private long mCreateTime;
    private boolean mIsOpen;
    /**
     * Thirty minutes in milliseconds: 30 * 60 * 1000 = 1,800,000.
     */
    private static final long OBSOLETE_TIME = 30 * 60 * 1000;

    public FBNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        // The lookups must wait until inflation is done; before that the fields are null and the
        // getters and setters below have nothing to act on.
        super.onFinishInflate();
        mAdBanner = findViewById(R.id.banner);
        mAdIcon = findViewById(R.id.icon);
        mAdChoice = findViewById(R.id.ad_choice);
        mAdMark = findViewById(R.id.ad);
        mAdTitle = findViewById(R.id.title);
        mAdDescription = findViewById(R.id.desc);
    }

    @Override
    public ImageView getAdBanner() {
        return mAdBanner;
    }

    @Override
    public ImageView getAdIcon() {
        return mAdIcon;
    }

    @Override
    public ImageView getAdChoice() {
        return mAdChoice;
    }

    @Override
    public void setTitle(CharSequence title) {
        mAdTitle.setText(title);
    }

    @Override
    public void setDesc(CharSequence desc) {
        mAdDescription.setText(desc);
    }

    @Override
    public void setAdChoiceClickListener(View.OnClickListener listener) {
        mAdChoice.setOnClickListener(listener);
    }

    @Override
    public void setAdMarkVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the mark's space in the layout, so hiding it does not
        // move the views around it.
        mAdMark.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /** True once 30 minutes have passed since onCreate. */
    public boolean isOutDate() {
        // mCreateTime is 0 until onCreate runs, so the difference is the whole epoch time and a
        // view that was never created counts as out of date.
        return System.currentTimeMillis() - mCreateTime >= OBSOLETE_TIME;
    }

    @Override
    public void onCreate() {
        mCreateTime = System.currentTimeMillis();
    }

    @Override
    public void onShow() {
        // A show is only reported once setStatisticBean has supplied the data item and the source
        // wrapper.
        if (mStatisticBean != null) {
            AdSdkApi.sdkAdShowStatistic(getContext(),
                    mStatisticBean.mBaseModuleDataItemBean,
                    mStatisticBean.mSdkAdSourceAdWrapper, "");
        }
    }

    @Override
    public void onOpen() {
        mIsOpen = true;
    }

    @Override
    public void setStatisticBean(CommerceFreeAdController.StatisticBean statisticBean) {
        mStatisticBean = statisticBean;
    }
}
