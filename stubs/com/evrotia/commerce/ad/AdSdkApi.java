/*
 * Stand-in for the ad SDK (an ad service that can't be had here). A request is filled only with
 * an ad that the caller's own code handed in for that module id, and only if the interceptor lets
 * it load; otherwise the listener hears onAdFail(NO_FILL). It keeps the statistics it is sent and
 * each module's listener, so the SDK's later shown and clicked callbacks can be played.
 */
package com.evrotia.commerce.ad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.params.AdSdkParamsBuilder;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdSdkApi {

    public static final int NO_FILL = 1;

    private static final SparseArray<Object> sAds = new SparseArray<>();
    private static final SparseArray<AdSdkManager.ILoadAdvertDataListener> sListeners =
            new SparseArray<>();
    /** Each statistic sent, as "show" or "click", the module id and the tab. */
    public static final List<String> sStatistics = new ArrayList<>();

    /** Hands in the ad that the next request for the module is filled with. */
    public static void putAd(int moduleId, Object adObject) {
        sAds.put(moduleId, adObject);
    }

    public static AdSdkManager.ILoadAdvertDataListener getListener(int moduleId) {
        return sListeners.get(moduleId);
    }

    /** Answers on the main looper, as the SDK answers after its request. */
    public static void loadAdBean(final AdSdkParamsBuilder params) {
        final int moduleId = params.mModuleId;
        final AdSdkManager.ILoadAdvertDataListener listener = params.mListener;
        sListeners.put(moduleId, listener);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BaseModuleDataItemBean item = new BaseModuleDataItemBean(moduleId);
                Object ad = sAds.get(moduleId);
                if (ad == null || !params.mInterceptor.isLoadAd(item)) {
                    listener.onAdFail(NO_FILL);
                    return;
                }
                sAds.remove(moduleId);
                SdkAdSourceAdInfoBean info = new SdkAdSourceAdInfoBean(
                        Collections.singletonList(new SdkAdSourceAdWrapper(ad)));
                listener.onAdInfoFinish(false, new AdModuleInfoBean(item, info));
            }
        });
    }

    public static void sdkAdShowStatistic(Context context, BaseModuleDataItemBean item,
            SdkAdSourceAdWrapper wrapper, String tab) {
        sStatistics.add("show " + item.mModuleId + " " + tab);
    }

    public static void sdkAdClickStatistic(Context context, BaseModuleDataItemBean item,
            SdkAdSourceAdWrapper wrapper, String tab) {
        sStatistics.add("click " + item.mModuleId + " " + tab);
    }
}
