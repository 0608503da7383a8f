/*
 * Wires the push settings screen: a main push check box, a layout, a city row built from
 * StripCardView, and a check box plus a time text for each of the morning and evening pushes. The
 * constructor fills all seven fields from source, and unbind nulls the same seven and may run only
 * once.
 */
package com.king.weather.settings.push;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.view.StripCardView;

/**
 * Binds PushSettingsActivity's switches, push times, city row and the layout that holds them.
 */
public class PushSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Null after unbind, which is what the guard in unbind checks.
     */
    private PushSettingsActivity target;

    @UiThread
    public PushSettingsActivity_ViewBinding(PushSettingsActivity target, View source) {
        this.target = target;

        target.mPushSwitch = Utils.findRequiredViewAsType(source, R.id.push_check, "field 'mPushSwitch'", CheckBox.class);
        target.mPushLayout = Utils.findRequiredViewAsType(source, R.id.date_push_layout, "field 'mPushLayout'", LinearLayout.class);
        // Looked up as StripCardView, so the layout must place that class or a subclass at
        // settings_push_city.
        target.mPushCity = Utils.findRequiredViewAsType(source, R.id.settings_push_city, "field 'mPushCity'", StripCardView.class);
        // The am and pm pairs are bound the same way, each as a CheckBox for the switch and a
        // TextView for the time.
        target.mAmPushSwitchView = Utils.findRequiredViewAsType(source, R.id.am_push_check, "field 'mAmPushSwitchView'", CheckBox.class);
        target.mAmPushTimeView = Utils.findRequiredViewAsType(source, R.id.am_push_time, "field 'mAmPushTimeView'", TextView.class);
        target.mPmPushSwitchView = Utils.findRequiredViewAsType(source, R.id.pm_push_check, "field 'mPmPushSwitchView'", CheckBox.class);
        target.mPmPushTimeView = Utils.findRequiredViewAsType(source, R.id.pm_push_time, "field 'mPmPushTimeView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PushSettingsActivity target = this.target;
        // A second unbind throws rather than clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the fields in the order they were bound, so the activity keeps no view of the
        // layout.
        target.mPushSwitch = null;
        target.mPushLayout = null;
        target.mPushCity = null;
        target.mAmPushSwitchView = null;
        target.mAmPushTimeView = null;
        target.mPmPushSwitchView = null;
        target.mPmPushTimeView = null;
    }
}
