/*
 * Inflated container that sets its background and forwards startAnim to its LogoView child,
 * passing the listener through so the caller receives the logo animation's events.
 */
package com.evrotia.dynamictheme;

import android.animation.Animator;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import com.evrotia.commerce.free.LogoView;

public class LoadingContainer extends ConstraintLayout {

    private LogoView mLogoView;

    public LoadingContainer(Context context) {
        this(context, null);
    }

    public LoadingContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setBackgroundResource(com.evrotia.dynamictheme_commerce_free.R.color.background);
        // Found only after inflation, so startAnim needs the layout inflated first.
        mLogoView = findViewById(com.evrotia.dynamictheme_commerce_free.R.id.logo);
    }

    public void startAnim(final Animator.AnimatorListener listener) {
        mLogoView.startAnim(listener);
    }
}
