/*
 * Finds the update screen's version text and its confirm and cancel views under source and stores
 * them in the activity, and unbind nulls all three and may run only once.
 */
package com.king.weather.settings.update;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds UpdateSelfActivity's version text and its update and cancel buttons.
 */
public class UpdateSelfActivity_ViewBinding implements Unbinder {
    private UpdateSelfActivity target;

    @UiThread
    public UpdateSelfActivity_ViewBinding(UpdateSelfActivity target, View source) {
        this.target = target;

        target.mVersion = Utils.findRequiredViewAsType(source, R.id.update_version, "field 'mVersion'", TextView.class);
        // Both buttons are bound as TextView, so any TextView subclass at these ids passes the
        // type check.
        target.mConfirm = Utils.findRequiredViewAsType(source, R.id.update_confirm, "field 'mConfirm'", TextView.class);
        target.mCancel = Utils.findRequiredViewAsType(source, R.id.update_cancel, "field 'mCancel'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UpdateSelfActivity target = this.target;
        // A second unbind throws here rather than clearing the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVersion = null;
        target.mConfirm = null;
        target.mCancel = null;
    }
}
