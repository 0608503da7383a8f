package com.king.weather.city.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds the city name and province views of a CitySearchAdapter row. Each lookup throws if its id
 * is missing or the view is of another type.
 */
public class CitySearchAdapter$CitySearchViewHolder_ViewBinding implements Unbinder {
    private CitySearchAdapter.CitySearchViewHolder target;

    @UiThread
    public CitySearchAdapter$CitySearchViewHolder_ViewBinding(CitySearchAdapter.CitySearchViewHolder target, View source) {
        this.target = target;

        target.mCity = Utils.findRequiredViewAsType(source, R.id.city_search_city, "field 'mCity'", TextView.class);
        target.mProvince = Utils.findRequiredViewAsType(source, R.id.city_search_province, "field 'mProvince'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CitySearchAdapter.CitySearchViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCity = null;
        target.mProvince = null;
    }
}
