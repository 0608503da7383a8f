/*
 * Connects a CityViewHolder to the views of one city row. The constructor finds the icon, name,
 * temperature and delete views in source by id and assigns them to the holder's fields, and unbind
 * clears those fields again. findRequiredViewAsType fails at once if a view is missing or of the
 * wrong type, naming the field in its message.
 */
package com.king.weather.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds one city row of CityManagerActivity: weather icon, city name, temperature and delete
 * control.
 */
public class CityManagerActivity$CityViewHolder_ViewBinding implements Unbinder {
    private CityManagerActivity.CityViewHolder target;

    @UiThread
    public CityManagerActivity$CityViewHolder_ViewBinding(CityManagerActivity.CityViewHolder target, View source) {
        this.target = target;

        target.mIcon = Utils.findRequiredViewAsType(source, R.id.city_manager_icon, "field 'mIcon'", ImageView.class);
        target.mCity = Utils.findRequiredViewAsType(source, R.id.city_manager_city, "field 'mCity'", TextView.class);
        target.mTem = Utils.findRequiredViewAsType(source, R.id.city_manager_tem, "field 'mTem'", TextView.class);
        target.mDelete = Utils.findRequiredViewAsType(source, R.id.city_manager_delete, "field 'mDelete'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CityManagerActivity.CityViewHolder target = this.target;
        // unbind works once: it nulls target, so a second call ends here with an exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIcon = null;
        target.mCity = null;
        target.mTem = null;
        target.mDelete = null;
    }
}
