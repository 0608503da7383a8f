/*
 * Assigns AboutActivity's privacy text, toolbar layout and version text from its content view, and
 * releases them on unbind.
 */
package com.king.weather.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds AboutActivity's privacy link, toolbar and version text.
 */
public class AboutActivity_ViewBinding implements Unbinder {
    private AboutActivity target;

    @UiThread
    public AboutActivity_ViewBinding(AboutActivity target, View source) {
        this.target = target;

        // A missing id or a view of another class makes this throw IllegalStateException naming
        // the field.
        target.mPrivacy = Utils.findRequiredViewAsType(source, R.id.about_privacy, "field 'mPrivacy'", TextView.class);
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", LinearLayout.class);
        target.mVersion = Utils.findRequiredViewAsType(source, R.id.about_version, "field 'mVersion'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        AboutActivity target = this.target;
        // Unbind works once; after that the null target makes it throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPrivacy = null;
        target.mToolbarLayout = null;
        target.mVersion = null;
    }
}
