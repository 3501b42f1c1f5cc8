/*
 * Loads one native ad for a module id through AdSdkApi and turns it into an ad view that is posted
 * on EventBus. load() sets a per-id loading flag and builds a listener. When the SDK reports a
 * NativeAd, the listener stores the statistics data under the id and sends the ad to mHandler.
 * handleMessage then inflates either a banner-style view or a full-screen view, chosen by the id,
 * and posts it wrapped in an FBNativeAdEvent. The same stored statistics entry is read later by
 * the show and click callbacks of that load, so the entry for an id always belongs to its latest
 * load.
 */
package com.evrotia.commerce.free;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce.ad.bean.AdModuleInfoBean;
import com.evrotia.commerce.ad.http.bean.BaseModuleDataItemBean;
import com.evrotia.commerce.ad.manager.AdSdkManager;
import com.evrotia.commerce.ad.params.AdSdkParamsBuilder;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdInfoBean;
import com.evrotia.commerce.ad.sdk.bean.SdkAdSourceAdWrapper;
import com.evrotia.commerce_free.R;
import com.evrotia.dynamictheme.constants.ThemeEnv;
import com.evrotia.dynamictheme.utils.AppUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton controller; every piece of state is keyed by the ad module id passed to load().
 */
public class CommerceFreeAdController {
    private static final String TAG = "cye";
    private static final boolean DEBUG = true;
    /**
     * Created by the first getInstance call, so the Context given on that call is the one used for
     * all later inflation, image loading and statistics.
     */
    private static CommerceFreeAdController sInstance;
    /*广告模块Id*/
    /*GO*/
    private static final int GO_VIRTUAL_MODULE_ID_1 = 2990;
    private static final int GO_VIRTUAL_MODULE_ID_2 = 2992;
    /*Vlauncher*/
    private static final int V_VIRTUAL_MODULE_ID_1 = 5374;
    private static final int V_VIRTUAL_MODULE_ID_2 = 5376;
    /**
     * Picked once at class initialisation from ThemeEnv.sIsVLauncher. Only these two ids are
     * turned into views by handleMessage; any other id still loads and records statistics, but its
     * message produces no event.
     */
    public static final int VIRTUAL_MODULE_ID_1 = ThemeEnv.sIsVLauncher ?  V_VIRTUAL_MODULE_ID_1 : GO_VIRTUAL_MODULE_ID_1 ;
    public static final int VIRTUAL_MODULE_ID_2 = ThemeEnv.sIsVLauncher ?  V_VIRTUAL_MODULE_ID_2 : GO_VIRTUAL_MODULE_ID_2 ;

    private static final int MSG_WHAT_HANDLE_AD = 1;
    private Context mContext;
    /**
     * 用来记录正在加载的广告, 避免重复加载
     */
    private SparseBooleanArray mIsLoadingArray = new SparseBooleanArray();

    /**
     * Holds the two objects that AdSdkApi.sdkAdShowStatistic and sdkAdClickStatistic need for one
     * loaded ad.
     */
    public static class StatisticBean {
        BaseModuleDataItemBean mBaseModuleDataItemBean;
        SdkAdSourceAdWrapper mSdkAdSourceAdWrapper;

        public StatisticBean(BaseModuleDataItemBean baseModuleDataItemBean,
                SdkAdSourceAdWrapper sdkAdSourceAdWrapper ) {
            mBaseModuleDataItemBean = baseModuleDataItemBean;
            mSdkAdSourceAdWrapper = sdkAdSourceAdWrapper;
        }
    }

    /**
     * 数据统计需要的参数，根据广告ID保存起来
     */
    private SparseArray<StatisticBean> mStatisticBeanSparseArray = new SparseArray<>();

    /**
     * The context argument is ignored once the instance exists.
     */
    public static CommerceFreeAdController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommerceFreeAdController(context);
        }
        return sInstance;
    }

    private CommerceFreeAdController(Context context) {
        mContext = context;
    }

    /**
     * Each message carries the module id in arg1 and the NativeAd in obj. The id picks the layout,
     * and the new view is handed to subscribers through EventBus rather than returned. The
     * statistics argument is passed as null in both branches.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_WHAT_HANDLE_AD: {
                    /*处理广告显示*/
                    if (DEBUG) {
                        Logcat.d(TAG, "handle ad " + msg.arg1);
                    }
                    if (msg.arg1 == VIRTUAL_MODULE_ID_1) {
                        FBNativeAdEvent adEvent = new FBNativeAdEvent(
                                createFBNativeAdView(
                                        (NativeAd) msg.obj, null));
                        EventBus.getDefault().post(adEvent);
                    } else if (msg.arg1 == VIRTUAL_MODULE_ID_2) {
                        FBNativeAdEvent event
                                = new FBNativeAdEvent(
                                        createFullScreenFBNativeAdView((NativeAd) msg.obj, null));
                        EventBus.getDefault().post(event);
                    }
                }
                break;
            }
        }
    };

    /**
     * 加载广告
     * @param adId 广告模块Id
     */
    public void load(final int adId) {
        // A second load for an id whose flag is still true returns without a request. The flag is
        // cleared only in onAdInfoFinish or onAdFail, so if neither fires, later loads for that id
        // stay blocked.
        if (mIsLoadingArray.get(adId)) {
            if (DEBUG) {
                Logcat.d(TAG, "" + adId + "is loading");
            }
            return;
        }
        // Drops the previous ad's statistics so that show and click callbacks from this load
        // report nothing until onAdInfoFinish stores fresh data.
        mStatisticBeanSparseArray.remove(adId);
        mIsLoadingArray.put(adId, true);
        if (DEBUG) {
            Logcat.d(TAG, "" + adId + " load");
        }
        // Always answers true, so this request is never vetoed by the interceptor.
        AdSdkManager.IAdControlInterceptor adControlInterceptor = new AdSdkManager.IAdControlInterceptor() {
            @Override
            public boolean isLoadAd(BaseModuleDataItemBean baseModuleDataItemBean) {
                return true;
            }
        };
        AdSdkManager.ILoadAdvertDataListener loadAdvertDataListener = new AdSdkManager.ILoadAdvertDataListener() {
            @Override
            public void onAdInfoFinish(boolean b, AdModuleInfoBean adModuleInfoBean) {
                if (DEBUG) {
                    Logcat.d(TAG, "onAdInfoFInish");
                }
                // Only the first wrapper is used, which matches returnAdCount(1) in
                // loadSingleSdkAd.
                SdkAdSourceAdInfoBean info = adModuleInfoBean.getSdkAdSourceAdInfoBean();
                if (info != null) {
                    List<SdkAdSourceAdWrapper> sdkAdSourceAdWrappers = info.getAdViewList();
                    if (sdkAdSourceAdWrappers != null && !sdkAdSourceAdWrappers.isEmpty()) {
                        SdkAdSourceAdWrapper sdkAdSourceAdWrapper = sdkAdSourceAdWrappers.get(0);
                        Object adObject = sdkAdSourceAdWrapper.getAdObject();
                        // Any other ad object type gets no statistics entry and no message, but
                        // the loading flag is still cleared below.
                        if (adObject instanceof NativeAd) {
                            if (DEBUG) {
                                Logcat.d(TAG, adId + "："  + "拿到FACEBOOK广告");
                            }
                            // Stored before the message is sent, so the data is already in place
                            // by the time the view exists and can be shown or clicked.
                            mStatisticBeanSparseArray.put(adId, new StatisticBean(adModuleInfoBean.getModuleDataItemBean(),
                                    sdkAdSourceAdWrapper));
                            // The message is delivered to handleMessage on the looper thread that
                            // mHandler was bound to, and the views are inflated there.
                            Message message = mHandler.obtainMessage(MSG_WHAT_HANDLE_AD);
                            message.obj = adObject;
                            message.arg1 = adId;
                            message.sendToTarget();
                        }
                    }
                }
                // Reached whether or not an ad was found, so a load that finishes empty can be
                // retried right away.
                mIsLoadingArray.put(adId, false);
            }

            @Override
            public void onAdImageFinish(AdModuleInfoBean adModuleInfoBean) {
            }

            @Override
            public void onAdFail(int i) {
                if (DEBUG) {
                    Logcat.d(TAG, adId + ":" + "获取失败" + i);
                }
                // Storing null has the same effect as removing the entry: later get() returns null
                // and the show and click statistics are skipped.
                mStatisticBeanSparseArray.put(adId, null);
                mIsLoadingArray.put(adId, false);
            }

            @Override
            public void onAdShowed(Object o) {
                if (DEBUG) {
                    Logcat.d(TAG, "：广告显示");
                }
                // Show statistics send an empty string as the last argument, while click
                // statistics send the module id as text.
                StatisticBean statisticBean = mStatisticBeanSparseArray.get(adId);
                if (statisticBean != null) {
                    AdSdkApi.sdkAdShowStatistic(mContext,
                            statisticBean.mBaseModuleDataItemBean,
                            statisticBean.mSdkAdSourceAdWrapper, "");
                }
            }

            @Override
            public void onAdClicked(Object o) {
                if (DEBUG) {
                    Logcat.d(TAG, adId + "："  + "广告点击");
                }
                StatisticBean statisticBean = mStatisticBeanSparseArray.get(adId);
                if (statisticBean != null) {
                    AdSdkApi.sdkAdClickStatistic(mContext,
                            statisticBean.mBaseModuleDataItemBean,
                            statisticBean.mSdkAdSourceAdWrapper, ""+adId);
                }
            }

            @Override
            public void onAdClosed(Object o) {
                if (DEBUG) {
                    Logcat.d(TAG, adId + " adClose");
                }
            }
        };

        loadSingleSdkAd(adId, adControlInterceptor, loadAdvertDataListener);
    }

    /**
     * 创建Facebook原生广告View
     */
    private FBNativeAdView createFBNativeAdView(final NativeAd nativeAd,
            StatisticBean statisticBean) {
        // Inflated with no parent, so the receiver of the event must attach it. The cast requires
        // the layout root to be an FBNativeAdView.
        final FBNativeAdView fbNativeAdView = (FBNativeAdView) LayoutInflater.from(mContext).inflate(R.layout.fb_native_ad_view_layout
                , null);
        // Glide loads the cover image, icon and choices icon into the view's image slots
        // asynchronously, so the view can be posted before the images appear.
        Glide.with(mContext).load(nativeAd.getAdCoverImage().getUrl()).into(fbNativeAdView.getAdBanner());
        Glide.with(mContext).load(nativeAd.getAdIcon().getUrl()).into(fbNativeAdView.getAdIcon());
        Glide.with(mContext).load(nativeAd.getAdChoicesIcon().getUrl()).into(fbNativeAdView.getAdChoice());
        // Tapping the choices icon opens the ad's choices link in a browser.
        fbNativeAdView.setAdChoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.gotoBrowser(mContext,
                        nativeAd.getAdChoicesLinkUrl());
            }
        });
        // Stamps the view's creation time before it is filled in.
        fbNativeAdView .onCreate();
        fbNativeAdView.setTitle(nativeAd.getAdTitle());
        fbNativeAdView.setDesc(nativeAd.getAdBody());
        // Hands the whole view to the NativeAd, so clicks and impressions on it are handled by the
        // ad SDK.
        nativeAd.registerViewForInteraction(fbNativeAdView);
        return fbNativeAdView;
    }

    /**
     * 创建Facebook原生全屏广告View
     */
    private FullScreenAdView createFullScreenFBNativeAdView(final NativeAd nativeAd,
            StatisticBean statisticBean) {
        final FullScreenAdView fullScreenAdView
                = (FullScreenAdView) LayoutInflater.from(mContext).inflate(R.layout.full_screen_ad_view_layout
                , null);
        Glide.with(mContext).load(nativeAd.getAdCoverImage().getUrl()).into(fullScreenAdView.getAdBanner());
        Glide.with(mContext).load(nativeAd.getAdIcon().getUrl()).into(fullScreenAdView.getAdIcon());
        Glide.with(mContext).load(nativeAd.getAdChoicesIcon().getUrl()).into(fullScreenAdView.getAdChoice());
        fullScreenAdView.setAdChoiceClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.gotoBrowser(mContext,
                        nativeAd.getAdChoicesLinkUrl());
            }
        });
        // FullScreenAdView.onCreate records the time that isOutDate later measures against.
        fullScreenAdView .onCreate();
        fullScreenAdView.setTitle(nativeAd.getAdTitle());
        fullScreenAdView.setDesc(nativeAd.getAdBody());
        nativeAd.registerViewForInteraction(fullScreenAdView);

        return fullScreenAdView;
    }
    /**
     * 加载指定ID的广告
     */
    private void loadSingleSdkAd(
            int moduleId,
            AdSdkManager.IAdControlInterceptor adControlInterceptor,
            AdSdkManager.ILoadAdvertDataListener listener) {
        // Builds the request for a single module id, with the listener from load() receiving every
        // callback.
        AdSdkParamsBuilder.Builder paramsBuilder = new AdSdkParamsBuilder.Builder(mContext,
                moduleId, null, listener);
        paramsBuilder.adControlInterceptor(adControlInterceptor);
        // Requests exactly one ad, with icon and banner download and pre-resolve turned on,
        // isRequestData off, an empty buyuserchannel and cdays 0.
        AdSdkParamsBuilder adBuilder =
                paramsBuilder.returnAdCount(1).isNeedDownloadIcon(true).isNeedDownloadBanner(true)
                        .isNeedPreResolve(true).isRequestData(false)
                        .buyuserchannel("").cdays(0).build();
        AdSdkApi.loadAdBean(adBuilder);
    }

}
