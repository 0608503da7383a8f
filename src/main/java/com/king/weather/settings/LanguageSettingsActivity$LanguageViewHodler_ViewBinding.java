/*
 * Fills one language row holder's name, tip and check box fields from that row's view, and empties
 * them again in unbind, which may run only once per instance.
 */
package com.king.weather.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.king.weather.R;

/**
 * Binds one language row: its name, its tip and the check box.
 */
public class LanguageSettingsActivity$LanguageViewHodler_ViewBinding implements Unbinder {
    private LanguageSettingsActivity.LanguageViewHodler target;

    @UiThread
    public LanguageSettingsActivity$LanguageViewHodler_ViewBinding(LanguageSettingsActivity.LanguageViewHodler target, View source) {
        this.target = target;

        // source is the row view, so each id is searched only inside that row and not across the
        // whole list.
        target.mLanguageName = Utils.findRequiredViewAsType(source, R.id.language_name, "field 'mLanguageName'", TextView.class);
        target.mLanguageTip = Utils.findRequiredViewAsType(source, R.id.language_tip, "field 'mLanguageTip'", TextView.class);
        target.mChecke = Utils.findRequiredViewAsType(source, R.id.language_check, "field 'mChecke'", CheckBox.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LanguageSettingsActivity.LanguageViewHodler target = this.target;
        // Unbinding the same row twice throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // All three holder fields end up null, so the holder no longer refers to views of the row.
        target.mLanguageName = null;
        target.mLanguageTip = null;
        target.mChecke = null;
    }
}
