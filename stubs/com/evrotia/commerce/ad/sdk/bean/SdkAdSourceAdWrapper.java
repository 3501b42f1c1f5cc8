/* Stand-in for the ad SDK (an ad service that can't be had here): one ad of an ad network. */
package com.evrotia.commerce.ad.sdk.bean;

public class SdkAdSourceAdWrapper {

    private final Object mAdObject;

    public SdkAdSourceAdWrapper(Object adObject) {
        mAdObject = adObject;
    }

    public Object getAdObject() {
        return mAdObject;
    }
}
