/*
 * Connects a CityHotAdapter header holder to the current-location views: the constructor finds
 * city, province, temperature and weather icon in source by id and assigns them to the holder's
 * fields, and unbind clears them. A missing or wrongly typed view fails at bind time with the
 * field named in the message; unbind works once, because it nulls target.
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
 * Binds CityHotAdapter's current-location header: city, province, temperature and icon.
 */
public class CityHotAdapter$CityHeadViewHolder_ViewBinding implements Unbinder {
    private CityHotAdapter.CityHeadViewHolder target;

    @UiThread
    public CityHotAdapter$CityHeadViewHolder_ViewBinding(CityHotAdapter.CityHeadViewHolder target, View source) {
        this.target = target;

        // The ids are spelled as in the layout, locaiton_city beside location_tem, and each must
        // keep matching its layout entry.
        target.mCity = Utils.findRequiredViewAsType(source, R.id.locaiton_city, "field 'mCity'", TextView.class);
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.locaiton_province, "field 'mProvince'", TextView.class);
        target.mTem = Utils.findRequiredViewAsType(source, R.id.location_tem, "field 'mTem'", TextView.class);
        target.mWeatherIcon = Utils.findRequiredViewAsType(source, R.id.locaiton_weather, "field 'mWeatherIcon'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CityHotAdapter.CityHeadViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCity = null;
        target.mProvince = null;
        target.mTem = null;
        target.mWeatherIcon = null;
    }
}
