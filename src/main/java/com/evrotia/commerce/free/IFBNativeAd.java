/*
 * The contract shared by the banner view and the full-screen view, so one code path can fill
 * either through the same image getters and text setters and drive it through the create, show and
 * open hooks.
 */
package com.evrotia.commerce.free;

import android.view.View;
import android.widget.ImageView;

/**
 * A view that shows one Facebook native ad.
 */
public interface IFBNativeAd {

    ImageView getAdBanner();

    ImageView getAdIcon();

    ImageView getAdChoice();

    void setTitle(CharSequence title);

    void setDesc(CharSequence desc);

    void setAdChoiceClickListener(View.OnClickListener listener);

    void setAdMarkVisible(boolean visible);

    void onCreate();

    void onShow();

    void onOpen();

    void setStatisticBean(CommerceFreeAdController.StatisticBean statisticBean);
}
