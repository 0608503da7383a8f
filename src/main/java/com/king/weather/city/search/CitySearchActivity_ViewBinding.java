/*
 * Fills CitySearchActivity's view fields from its content view and connects the clear icon and
 * cancel text to onClearClick and onCancelClick; unbind undoes both. The two clickable views get
 * their own fields because unbind must take their listeners off, and those listeners hold the
 * activity.
 */
package com.king.weather.city.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds CitySearchActivity's title bar, search box and list, and wires the clear and cancel
 * clicks.
 */
public class CitySearchActivity_ViewBinding implements Unbinder {
    private CitySearchActivity target;

    /**
     * Kept only so unbind can detach the click listener.
     */
    private View ivCityClearView;
    private View tvCityCancelView;

    @UiThread
    public CitySearchActivity_ViewBinding(CitySearchActivity target, View source) {
        this.target = target;

        View view;
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.city_title_layout, "field 'mTitleLayout'", LinearLayout.class);
        // Looked up as a plain View first so the same view gets both the typed field and the
        // listener; castView throws if it is not an ImageView.
        view = Utils.findRequiredView(source, R.id.iv_city_clear, "field 'mClearView' and method 'onClearClick'");
        target.mClearView = Utils.castView(view, R.id.iv_city_clear, "field 'mClearView'", ImageView.class);
        ivCityClearView = view;
        // ButterKnife's debouncing listener calls doClick, so a fast repeated tap is not passed on
        // twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClearClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_city_cancel, "field 'mCancelView' and method 'onCancelClick'");
        target.mCancelView = Utils.castView(view, R.id.tv_city_cancel, "field 'mCancelView'", TextView.class);
        tvCityCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCancelClick();
            }
        });
        target.mSearchView = Utils.findRequiredViewAsType(source, R.id.et_city_search, "field 'mSearchView'", EditText.class);
        target.mCityListView = Utils.findRequiredViewAsType(source, R.id.city_list, "field 'mCityListView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CitySearchActivity target = this.target;
        // Throws on a second unbind, before any field or listener is touched.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleLayout = null;
        target.mClearView = null;
        target.mCancelView = null;
        target.mSearchView = null;
        target.mCityListView = null;

        // Removing the listeners drops the anonymous classes that reference the activity; the
        // views are released after.
        ivCityClearView.setOnClickListener(null);
        ivCityClearView = null;
        tvCityCancelView.setOnClickListener(null);
        tvCityCancelView = null;
    }
}
