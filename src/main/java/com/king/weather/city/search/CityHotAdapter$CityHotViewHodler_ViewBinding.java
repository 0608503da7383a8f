/*
 * Fills the four view fields of a CityHotAdapter hot-city holder from its row view and empties
 * them on unbind, keeping the holder so unbind can reach it.
 */
package com.king.weather.city.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds one hot-city row of CityHotAdapter: city, weather icon, province and temperature.
 */
public class CityHotAdapter$CityHotViewHodler_ViewBinding implements Unbinder {
    private CityHotAdapter.CityHotViewHodler target;

    @UiThread
    public CityHotAdapter$CityHotViewHodler_ViewBinding(CityHotAdapter.CityHotViewHodler target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the id is absent under
        // source or the view found is of another class.
        target.mCity = Utils.findRequiredViewAsType(source, R.id.city_hot_city, "field 'mCity'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.city_hot_icon, "field 'mIcon'", ImageView.class);
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.city_hot_province, "field 'mProvince'", TextView.class);
        target.mTem = Utils.findRequiredViewAsType(source, R.id.city_hot_tem, "field 'mTem'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CityHotAdapter.CityHotViewHodler target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields, so a repeat call stops at the check above.
        this.target = null;

        target.mCity = null;
        target.mIcon = null;
        target.mProvince = null;
        target.mTem = null;
    }
}
