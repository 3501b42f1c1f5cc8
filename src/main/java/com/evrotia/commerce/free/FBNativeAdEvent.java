package com.evrotia.commerce.free;

/**
 * Carries a built native ad view to its subscribers.
 */
public class FBNativeAdEvent {

    public final IFBNativeAd mAdView;

    public FBNativeAdEvent(IFBNativeAd adView) {
        mAdView = adView;
    }
}
