/*
 * Connects CityManagerActivity to its layout. The constructor finds the city list and the add
 * entry in source, assigns them to the activity's fields and routes clicks on the add entry to
 * onAddClick. The add view is kept so unbind can remove its listener; unbind also clears the
 * fields and drops the target, and a second call throws.
 */
package com.king.weather.city;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds CityManagerActivity's city list and add entry, and wires the add click.
 */
public class CityManagerActivity_ViewBinding implements Unbinder {
    private CityManagerActivity target;

    private View cityManagerAddView;

    @UiThread
    public CityManagerActivity_ViewBinding(final CityManagerActivity target, View source) {
        this.target = target;

        View view;
        target.mCityListView = Utils.findRequiredViewAsType(source, R.id.city_manager_list, "field 'mCityListView'", RecyclerView.class);
        // One view serves as both field and click source, so it is found once and then cast
        // separately for the field.
        view = Utils.findRequiredView(source, R.id.city_manager_add, "field 'mAddView' and method 'onAddClick'");
        target.mAddView = Utils.castView(view, R.id.city_manager_add, "field 'mAddView'", TextView.class);
        cityManagerAddView = view;
        // DebouncingOnClickListener ignores repeated clicks in quick succession, so a double tap
        // opens the search only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        CityManagerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCityListView = null;
        target.mAddView = null;

        // Removing the listener drops its reference to the activity along with the field.
        cityManagerAddView.setOnClickListener(null);
        cityManagerAddView = null;
    }
}
