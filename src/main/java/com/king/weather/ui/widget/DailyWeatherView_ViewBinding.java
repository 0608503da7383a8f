/*
 * Binds a custom view's own children, the day strip and its horizontal scroll view, to its fields,
 * and nulls them in unbind, which may run only once.
 */
package com.king.weather.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.HorizontalScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.widget.weather.ScrollFutureDaysWeatherView;

/**
 * Binds DailyWeatherView's day strip and the horizontal scroll view around it.
 */
public class DailyWeatherView_ViewBinding implements Unbinder {
    private DailyWeatherView target;

    /**
     * With no separate source, the view itself is the root searched, because the children sit
     * inside it.
     */
    @UiThread
    public DailyWeatherView_ViewBinding(DailyWeatherView target) {
        this(target, target);
    }

    @UiThread
    public DailyWeatherView_ViewBinding(DailyWeatherView target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, naming the field
        // in the message.
        target.scrollFutureDaysWeatherView = Utils.findRequiredViewAsType(source, R.id.sfdwv, "field 'scrollFutureDaysWeatherView'", ScrollFutureDaysWeatherView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'scrollView'", HorizontalScrollView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DailyWeatherView target = this.target;
        // Unbinding twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.scrollFutureDaysWeatherView = null;
        target.scrollView = null;
    }
}
