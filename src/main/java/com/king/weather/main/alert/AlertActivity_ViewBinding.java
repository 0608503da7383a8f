/*
 * Assigns AlertActivity's title bar, back and share icons, title text and alert list from its
 * content view and clears them on unbind; no click listeners are set here, so binding only fills
 * fields.
 */
package com.king.weather.main.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds AlertActivity's title bar, its back and share icons and the alert list.
 */
public class AlertActivity_ViewBinding implements Unbinder {
    private AlertActivity target;

    @UiThread
    public AlertActivity_ViewBinding(AlertActivity target, View source) {
        this.target = target;

        // Every lookup throws IllegalStateException with the quoted field name when the id is
        // absent or the view's class differs.
        target.mTitlelayout = Utils.findRequiredViewAsType(source, R.id.alert_title_layout, "field 'mTitlelayout'", RelativeLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.alert_weather_back, "field 'mBack'", ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.alert_title, "field 'mTitle'", TextView.class);
        target.mShare = Utils.findRequiredViewAsType(source, R.id.alert_share, "field 'mShare'", ImageView.class);
        target.mAlertRecyclerView = Utils.findRequiredViewAsType(source, R.id.alert_list, "field 'mAlertRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlertActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Once null, any further unbind throws at the check above.
        this.target = null;

        // Releasing the views lets them be collected even while the activity object lives on.
        target.mTitlelayout = null;
        target.mBack = null;
        target.mTitle = null;
        target.mShare = null;
        target.mAlertRecyclerView = null;
    }
}
