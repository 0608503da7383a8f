/*
 * Binds LifeWeatherActivity's annotated view fields to the views inside a source view and clears
 * them again on unbind. The constructor looks up each id and casts the view to the field's type,
 * and unbind nulls the same ten fields. A binding can be unbound only once.
 */
package com.king.weather.main.life;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.widget.LifeWeatherBgView;

public class LifeWeatherActivity_ViewBinding implements Unbinder
{
    private LifeWeatherActivity target;

    @UiThread
    public LifeWeatherActivity_ViewBinding(LifeWeatherActivity target, View source)
    {
        this.target = target;
        // findRequiredViewAsType fails with an error naming the quoted field when the id is
        // missing from the layout or the view has a different type.
        target.mTitlelayout = Utils.findRequiredViewAsType(source, R.id.life_weather_title_layout,"field 'mTitlelayout'",RelativeLayout.class);
        target.mBack = Utils.findRequiredViewAsType(source, R.id.life_weather_back,"field 'mBack'",ImageView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.life_weather_title,"field 'mTitle'",TextView.class);
        target.mWeatherBgView = Utils.findRequiredViewAsType(source, R.id.life_weather_bg,"field 'mWeatherBgView'",LifeWeatherBgView.class);
        target.mChannelName = Utils.findRequiredViewAsType(source, R.id.life_channel_data,"field 'mChannelName'",TextView.class);
        target.mChannel = Utils.findRequiredViewAsType(source, R.id.life_channel,"field 'mChannel'",TextView.class);
        target.mChannelContent = Utils.findRequiredViewAsType(source, R.id.life_channel_content,"field 'mChannelContent'",TextView.class);
        target.mChannelLast = Utils.findRequiredViewAsType(source, R.id.life_last,"field 'mChannelLast'",TextView.class);
        target.mChannelToday = Utils.findRequiredViewAsType(source, R.id.life_today,"field 'mChannelToday'",TextView.class);
        target.mChannelTommrow = Utils.findRequiredViewAsType(source, R.id.life_tommrow,"field 'mChannelTommrow'",TextView.class);
    }

    @Override
    @CallSuper
    public void unbind()
    {
        LifeWeatherActivity target = this.target;
        // A second unbind call throws rather than doing nothing, because the first call already
        // cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields drops the activity's references to its views; code that touches them
        // after unbind gets null.
        target.mTitlelayout = null;
        target.mBack = null;
        target.mTitle = null;
        target.mWeatherBgView = null;
        target.mChannelName = null;
        target.mChannel = null;
        target.mChannelContent = null;
        target.mChannelLast = null;
        target.mChannelToday = null;
        target.mChannelTommrow = null;
    }
}
