/*
 * Stand-in for the ad SDK (an ad service that can't be had here): the parameters of one request.
 * It keeps the module, the listener and the interceptor; the other settings change nothing here.
 */
package com.evrotia.commerce.ad.params;

import android.content.Context;

import com.evrotia.commerce.ad.manager.AdSdkManager;

/**
 * Keeps only the module id, listener and interceptor of a request; the context, tab category and
 * every other setter's argument are dropped, and an interceptor never set stays null.
 */
public class AdSdkParamsBuilder {

    public final int mModuleId;
    public final AdSdkManager.ILoadAdvertDataListener mListener;
    public final AdSdkManager.IAdControlInterceptor mInterceptor;

    private AdSdkParamsBuilder(Builder builder) {
        mModuleId = builder.mModuleId;
        mListener = builder.mListener;
        mInterceptor = builder.mInterceptor;
    }

    public static class Builder {
        private final int mModuleId;
        private final AdSdkManager.ILoadAdvertDataListener mListener;
        private AdSdkManager.IAdControlInterceptor mInterceptor;

        public Builder(Context context, int moduleId, String tabCategory,
                AdSdkManager.ILoadAdvertDataListener listener) {
            mModuleId = moduleId;
            mListener = listener;
        }

        public Builder adControlInterceptor(AdSdkManager.IAdControlInterceptor interceptor) {
            mInterceptor = interceptor;
            return this;
        }

        public Builder returnAdCount(int count) {
            return this;
        }

        public Builder isNeedDownloadIcon(boolean need) {
            return this;
        }

        public Builder isNeedDownloadBanner(boolean need) {
            return this;
        }

        public Builder isNeedPreResolve(boolean need) {
            return this;
        }

        public Builder isRequestData(boolean request) {
            return this;
        }

        public Builder buyuserchannel(String channel) {
            return this;
        }

        public Builder cdays(int days) {
            return this;
        }

        public AdSdkParamsBuilder build() {
            return new AdSdkParamsBuilder(this);
        }
    }
}
