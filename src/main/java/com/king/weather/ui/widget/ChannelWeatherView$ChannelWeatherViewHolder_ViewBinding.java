/*
 * Fills a ChannelWeatherView row holder's title, tip and icon layout from that row's view, and
 * clears them in unbind, which may run only once.
 */
package com.king.weather.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds one life-index row of ChannelWeatherView: title, tip and the icon row.
 */
public class ChannelWeatherView$ChannelWeatherViewHolder_ViewBinding implements Unbinder {
    private ChannelWeatherView.ChannelWeatherViewHolder target;

    @UiThread
    public ChannelWeatherView$ChannelWeatherViewHolder_ViewBinding(ChannelWeatherView.ChannelWeatherViewHolder target, View source) {
        this.target = target;

        // source is the row's own view, so each lookup searches only that row.
        target.title = Utils.findRequiredViewAsType(source, R.id.life_weather_title, "field 'title'", TextView.class);
        target.tip = Utils.findRequiredViewAsType(source, R.id.life_weather_tip, "field 'tip'", TextView.class);
        // Bound as LinearLayout; a view of another class at life_weather_icon makes this lookup
        // throw.
        target.iconLayout = Utils.findRequiredViewAsType(source, R.id.life_weather_icon, "field 'iconLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelWeatherView.ChannelWeatherViewHolder target = this.target;
        // A second unbind finds the target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.title = null;
        target.tip = null;
        target.iconLayout = null;
    }
}
