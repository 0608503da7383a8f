/*
 * Assigns the title, time, level icon and text views of an AlertActivity row to its holder, and
 * empties those fields on the one permitted unbind.
 */
package com.king.weather.main.alert;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds one alert row of AlertActivity: title, time, level icon and text.
 */
public class AlertActivity$AlertViewHolder_ViewBinding implements Unbinder {
    private AlertActivity.AlertViewHolder target;

    @UiThread
    public AlertActivity$AlertViewHolder_ViewBinding(AlertActivity.AlertViewHolder target, View source) {
        this.target = target;

        // findRequiredViewAsType throws IllegalStateException, naming the field, when the id is
        // missing under source or the view has another class.
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.alert_item_title, "field 'mTitle'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.alert_item_time, "field 'mTime'", TextView.class);
        target.mIcon = Utils.findRequiredViewAsType(source, R.id.alert_item_icon, "field 'mIcon'", ImageView.class);
        target.mContent = Utils.findRequiredViewAsType(source, R.id.alert_item_content, "field 'mContent'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AlertActivity.AlertViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulled first so that calling unbind again fails at the check above instead of running
        // twice.
        this.target = null;

        target.mTitle = null;
        target.mTime = null;
        target.mIcon = null;
        target.mContent = null;
    }
}
