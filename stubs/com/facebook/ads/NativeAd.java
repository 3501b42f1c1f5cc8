/*
 * Stand-in for Facebook's native ad (an ad service that can't be had here): its content comes
 * from whoever creates it, and it keeps the view registered for interaction.
 */
package com.facebook.ads;

import android.view.View;

/**
 * Facebook's NativeAd loads its content over the network, but this stub takes it from the
 * constructor, and its registerViewForInteraction only stores the view and tracks no clicks or
 * impressions.
 */
public class NativeAd {

    private final String mTitle;
    private final String mBody;
    private final Image mCoverImage;
    private final Image mIcon;
    private final Image mAdChoicesIcon;
    private final String mAdChoicesLinkUrl;
    private View mRegisteredView;

    public NativeAd(String title, String body, String coverUrl, String iconUrl,
            String adChoicesIconUrl, String adChoicesLinkUrl) {
        mTitle = title;
        mBody = body;
        mCoverImage = new Image(coverUrl);
        mIcon = new Image(iconUrl);
        mAdChoicesIcon = new Image(adChoicesIconUrl);
        mAdChoicesLinkUrl = adChoicesLinkUrl;
    }

    public String getAdTitle() {
        return mTitle;
    }

    public String getAdBody() {
        return mBody;
    }

    public Image getAdCoverImage() {
        return mCoverImage;
    }

    public Image getAdIcon() {
        return mIcon;
    }

    public Image getAdChoicesIcon() {
        return mAdChoicesIcon;
    }

    public String getAdChoicesLinkUrl() {
        return mAdChoicesLinkUrl;
    }

    public void registerViewForInteraction(View view) {
        mRegisteredView = view;
    }

    public View getRegisteredView() {
        return mRegisteredView;
    }

    public static class Image {
        private final String mUrl;

        public Image(String url) {
            mUrl = url;
        }

        public String getUrl() {
            return mUrl;
        }
    }
}
