/*
 * A full-screen native ad card built from XML that exposes its image and text slots through
 * IFBNativeAd for the controller to fill. onFinishInflate binds the child views and two nine-patch
 * drawables. Drawing paints a background, then the children, then cuts the mask shape out of them
 * inside an offscreen layer. The card also records its creation time for a 30-minute expiry check
 * and reports a show statistic when onShow is called with a statistics bean set.
 */
package com.evrotia.commerce.free;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.NinePatchDrawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrotia.commerce.ad.AdSdkApi;
import com.evrotia.commerce_free.R;

public class FullScreenAdView extends ConstraintLayout implements IFBNativeAd {
    private ImageView mAdBanner;
    private ImageView mAdIcon;
    private ImageView mAdChoice;
    private ImageView mAdMark;
    private TextView mAdTitle;
    private TextView mAdDescription;

    private long mCreateTime;
    /**
     * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
     */
    private static final long OBSOLETE_TIME = 30 * 60 * 1000;

    /**
     * If onCreate was never called, mCreateTime is 0 and this returns true.
     */
    public boolean isOutDate() {
        return System.currentTimeMillis() - mCreateTime >= OBSOLETE_TIME;
    }
    /**
     * Only the XML constructor exists, so the card is created by inflation and onFinishInflate
     * always runs before use.
     */
    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These ids must exist in the inflated layout; mAdBanner in particular is dereferenced in
        // onMeasure.
        mAdBanner = findViewById(R.id.banner);
        mAdIcon = findViewById(R.id.icon);
        mAdChoice = findViewById(R.id.ad_choice);
        mAdMark = findViewById(R.id.ad);
        mAdTitle = findViewById(R.id.title);
        mAdDescription = findViewById(R.id.desc);
        mMaskDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.box_mask_dialog_bg);
        mBgDrawable = (NinePatchDrawable) getResources().getDrawable(R.drawable.box_mask_dialog);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width is forced to the banner's measured width after the normal pass, while the
        // height from that pass is kept. For example, a banner measured at 720 px makes the card
        // 720 px wide whatever the parent offered.
        setMeasuredDimension(mAdBanner.getMeasuredWidth(), getMeasuredHeight());
    }

    private NinePatchDrawable mMaskDrawable;
    private NinePatchDrawable mBgDrawable;

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both nine-patches are stretched to the full card on each size change, so the background
        // and mask always cover the whole view.
        mMaskDrawable.setBounds(0, 0, w, h);
        mBgDrawable.setBounds(0, 0, w, h);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The offscreen layer limits the DST_OUT pass to this card's own pixels instead of
        // punching through whatever is drawn behind the view.
        int sc = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        mBgDrawable.draw(canvas);
        super.dispatchDraw(canvas);
        // DST_OUT clears the already drawn background and children wherever the mask is opaque,
        // which shapes the card's outline.
        mMaskDrawable.getPaint().setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mMaskDrawable.draw(canvas);
        canvas.restoreToCount(sc);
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

    /**
     * 设置是否显示Ad字样
     * @param visible
     */
    @Override
    public void setAdMarkVisible(boolean visible) {
        // INVISIBLE keeps the mark's space in the layout, so the other views don't shift when it
        // is hidden.
        mAdMark.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    /**
     * 记录创建时间
     */
    @Override
    public  void onCreate() {
        mCreateTime = System.currentTimeMillis();
    }

    private boolean mIsShown;
    @Override
    public void onShow() {
        mIsShown = true;
        // With no bean set, showing the card reports nothing.
        if (mStatisticBean != null) {
            AdSdkApi.sdkAdShowStatistic(getContext(),
                    mStatisticBean.mBaseModuleDataItemBean,
                    mStatisticBean.mSdkAdSourceAdWrapper, "");
        }
    }

    private boolean mIsOpen;
    @Override
    public void onOpen() {
        mIsOpen = true;
    }

    private CommerceFreeAdController.StatisticBean mStatisticBean;
    @Override
    public void setStatisticBean(
            CommerceFreeAdController.StatisticBean statisticBean) {
        mStatisticBean = statisticBean;
    }
}
