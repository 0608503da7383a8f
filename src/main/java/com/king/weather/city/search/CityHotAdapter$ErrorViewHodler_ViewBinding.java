/*
 * Binds the error row's retry text to its holder field and clears it again on the single allowed
 * unbind.
 */
package com.king.weather.city.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds the retry text of CityHotAdapter's network-error row.
 */
public class CityHotAdapter$ErrorViewHodler_ViewBinding implements Unbinder {
    private CityHotAdapter.ErrorViewHodler target;

    @UiThread
    public CityHotAdapter$ErrorViewHodler_ViewBinding(CityHotAdapter.ErrorViewHodler target, View source) {
        this.target = target;

        // Throws IllegalStateException if the row layout lacks this id or the view is not a
        // TextView.
        target.mErrorText = Utils.findRequiredViewAsType(source, R.id.common_neterror_refresh, "field 'mErrorText'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CityHotAdapter.ErrorViewHodler target = this.target;
        // A second unbind finds the target null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mErrorText = null;
    }
}
