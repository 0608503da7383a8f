/*
 * Stores the splash screen's ad container, skip text, tip and title, found under source, in the
 * activity's fields, and clears them in unbind. The fields are valid only between construction and
 * the single allowed unbind.
 */
package com.king.weather.splash;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds SplashActivity's ad container, skip view and the two texts below the ad.
 */
public class SplashActivity_ViewBinding implements Unbinder {
    private SplashActivity target;

    @UiThread
    public SplashActivity_ViewBinding(SplashActivity target, View source) {
        this.target = target;

        // Typed as ViewGroup, so any container class at splash_container passes, as long as it is
        // a ViewGroup.
        target.container = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'container'", ViewGroup.class);
        target.skipView = Utils.findRequiredViewAsType(source, R.id.skip_view, "field 'skipView'", TextView.class);
        target.mTip = Utils.findRequiredViewAsType(source, R.id.splash_tip, "field 'mTip'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.splash_title, "field 'mTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SplashActivity target = this.target;
        // Unbinding twice throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All four fields are cleared, including the container, so the activity keeps no reference
        // into the layout.
        target.container = null;
        target.skipView = null;
        target.mTip = null;
        target.mTitle = null;
    }
}
