/*
 * Links the language screen's toolbar, title and list fields to views found under source, and
 * unlinks them in unbind. The fields hold these views only between construction and the single
 * allowed unbind.
 */
package com.king.weather.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds LanguageSettingsActivity's toolbar, its title and the language list.
 */
public class LanguageSettingsActivity_ViewBinding implements Unbinder {
    private LanguageSettingsActivity target;

    @UiThread
    public LanguageSettingsActivity_ViewBinding(LanguageSettingsActivity target, View source) {
        this.target = target;

        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", LinearLayout.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        // Typed as the support RecyclerView, so the layout must hold that class or a subclass at
        // language_recycler, or the lookup throws.
        target.mLanguageRecycler = Utils.findRequiredViewAsType(source, R.id.language_recycler, "field 'mLanguageRecycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingsActivity target = this.target;
        // Guards against a second unbind, which finds the target already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the list field also drops the binding's last path from the activity to the
        // RecyclerView.
        target.mToolbarLayout = null;
        target.mTitle = null;
        target.mLanguageRecycler = null;
    }
}
