/*
 * Looks up the company settings screen's views by id under a given root view and stores them in
 * the activity's fields, then clears those fields in unbind. The constructor must run before the
 * activity reads any of these fields, and unbind may run only once per instance.
 */
package com.king.weather.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds CompanySettingsActivity's toolbar and the temperature and wind unit radio groups.
 */
public class CompanySettingsActivity_ViewBinding implements Unbinder {
    /**
     * Set only between construction and unbind; null afterwards marks the bindings as cleared.
     */
    private CompanySettingsActivity target;

    @UiThread
    public CompanySettingsActivity_ViewBinding(CompanySettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing under source or the view there has another type,
        // and the quoted field name goes into that error message.
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", LinearLayout.class);
        target.mTemGroup = Utils.findRequiredViewAsType(source, R.id.settings_tem, "field 'mTemGroup'", RadioGroup.class);
        target.mTemC = Utils.findRequiredViewAsType(source, R.id.settings_tem_c, "field 'mTemC'", RadioButton.class);
        target.mTemF = Utils.findRequiredViewAsType(source, R.id.settings_tem_f, "field 'mTemF'", RadioButton.class);
        target.mWindGroup = Utils.findRequiredViewAsType(source, R.id.settings_wind, "field 'mWindGroup'", RadioGroup.class);
        target.mWindBeaufort = Utils.findRequiredViewAsType(source, R.id.settings_wind_beaufort, "field 'mWindBeaufort'", RadioButton.class);
        target.mWindKm = Utils.findRequiredViewAsType(source, R.id.settings_wind_km, "field 'mWindKm'", RadioButton.class);
        target.mWindM = Utils.findRequiredViewAsType(source, R.id.settings_wind_m, "field 'mWindM'", RadioButton.class);
        target.mWindMile = Utils.findRequiredViewAsType(source, R.id.settings_wind_mile, "field 'mWindMile'", RadioButton.class);
        target.mWindKt = Utils.findRequiredViewAsType(source, R.id.settings_wind_kt, "field 'mWindKt'", RadioButton.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CompanySettingsActivity target = this.target;
        // A second call finds the target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the check above sees this
        // binding as spent from here on.
        this.target = null;

        // After unbind the activity's view fields are all null, so code that touches them later
        // gets a NullPointerException.
        target.mToolbarLayout = null;
        target.mTemGroup = null;
        target.mTemC = null;
        target.mTemF = null;
        target.mWindGroup = null;
        target.mWindBeaufort = null;
        target.mWindKm = null;
        target.mWindM = null;
        target.mWindMile = null;
        target.mWindKt = null;
    }
}
