/*
 * Fills the two @BindView fields of AQIWeatherView by looking up their ids in a source view, and
 * sets them to null again on unbind. AQIWeatherView passes its inflated layout as the source,
 * while the one-argument constructor searches the target itself.
 */
package com.king.weather.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.widget.weather.ScrollAQIHourlyWeatherView;

public class AQIWeatherView_ViewBinding implements Unbinder {
    private AQIWeatherView target;

    @UiThread
    public AQIWeatherView_ViewBinding(AQIWeatherView target) {
        this(target, target);
    }

    @UiThread
    public AQIWeatherView_ViewBinding(AQIWeatherView target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is absent or the view is not of the given type.
        target.mWeatherView = Utils.findRequiredViewAsType(source, R.id.daily_aqi, "field 'mWeatherView'", ScrollAQIHourlyWeatherView.class);
        target.mAqiMax = Utils.findRequiredViewAsType(source, R.id.daily_aqi_max, "field 'mAqiMax'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AQIWeatherView target = this.target;
        // unbind works once: the first call nulls target, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWeatherView = null;
        target.mAqiMax = null;
    }
}
