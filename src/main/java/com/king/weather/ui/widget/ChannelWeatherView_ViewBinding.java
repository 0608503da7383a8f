/*
 * Fills the five @BindView fields of ChannelWeatherView by id from a source view: the list, the
 * highlight background and the three tab labels. unbind sets them all to null again.
 * ChannelWeatherView passes its inflated layout as the source, while the one-argument constructor
 * searches the target itself.
 */
package com.king.weather.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

public class ChannelWeatherView_ViewBinding implements Unbinder {
    private ChannelWeatherView target;

    @UiThread
    public ChannelWeatherView_ViewBinding(ChannelWeatherView target) {
        this(target, target);
    }

    @UiThread
    public ChannelWeatherView_ViewBinding(ChannelWeatherView target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view is not of the expected type, so the
        // layout must contain all five ids.
        target.mLifeRecyClerView = Utils.findRequiredViewAsType(source, R.id.life_recyclerview, "field 'mLifeRecyClerView'", RecyclerView.class);
        target.mLifeBg = Utils.findRequiredViewAsType(source, R.id.life_bg, "field 'mLifeBg'", ImageView.class);
        target.mToday = Utils.findRequiredViewAsType(source, R.id.life_today, "field 'mToday'", TextView.class);
        target.mTommrow = Utils.findRequiredViewAsType(source, R.id.life_tommrow, "field 'mTommrow'", TextView.class);
        target.mLastTommrow = Utils.findRequiredViewAsType(source, R.id.life_last_tommrow, "field 'mLastTommrow'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChannelWeatherView target = this.target;
        // unbind works once: the first call nulls target, so a second call throws instead of
        // clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLifeRecyClerView = null;
        target.mLifeBg = null;
        target.mToday = null;
        target.mTommrow = null;
        target.mLastTommrow = null;
    }
}
