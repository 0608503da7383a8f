/*
 * Connects SettingsActivity to its layout for Butter Knife. The constructor looks up each required
 * view by id, casts it to the field's type and assigns it to the activity. For the seven clickable
 * rows it also installs a debouncing listener that calls the matching activity method. Those
 * clickable views are kept in fields here, so unbind can later detach their listeners and drop
 * every reference; after that, a second unbind is refused.
 */
package com.king.weather.settings;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.king.weather.R;
import com.king.weather.ui.view.StripCardView;

public class SettingsActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a null value marks the bindings as already released.
     */
    private SettingsActivity target;
    /**
     * This and the next six fields exist only so unbind can remove the listener set on each
     * clickable row.
     */
    private View updateView;
    private View companyView;
    private View pushView;
    private View languageView;
    private View locationView;
    private View praiseView;
    private View aboutView;

    @UiThread
    public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or the view has another type, and the quoted
        // text names the field and method in that error.
        target.mToolbarLayout = Utils.findRequiredViewAsType(source, R.id.toolbar_layout, "field 'mToolbarLayout'", LinearLayout.class);
        // The local view is reused for each clickable row: it is found once, cast into the
        // activity field, saved here, then given its listener.
        View view = Utils.findRequiredView(source, R.id.settings_update, "field 'mUpdate' and method 'update'");
        target.mUpdate = Utils.castView(view, R.id.settings_update, "field 'mUpdate'", StripCardView.class);
        updateView = view;

        // The debouncing listener filters rapid repeated clicks before calling the activity
        // method, so one tap burst starts one action.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.update();
            }
        });

        // Theme, pendant, feedback, guid and the banner container have no click method, so they
        // are only looked up and assigned.
        target.mTheme = Utils.findRequiredViewAsType(source, R.id.settings_theme, "field 'mTheme'", StripCardView.class);
        view = Utils.findRequiredView(source, R.id.settings_company, "field 'mCompany' and method 'gotoCompanySettingsActivity'");
        target.mCompany = Utils.castView(view, R.id.settings_company, "field 'mCompany'", StripCardView.class);
        companyView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoCompanySettingsActivity();
            }
        });

        view = Utils.findRequiredView(source, R.id.settings_push, "field 'mPush' and method 'gotoPushSettingsActivity'");
        target.mPush = Utils.castView(view, R.id.settings_push, "field 'mPush'", StripCardView.class);
        pushView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoPushSettingsActivity();
            }
        });

        view = Utils.findRequiredView(source, R.id.settings_language, "field 'mLanguage' and method 'gotoLanguageSettingsActivity'");
        target.mLanguage = Utils.castView(view, R.id.settings_language, "field 'mLanguage'", StripCardView.class);
        languageView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoLanguageSettingsActivity();
            }
        });

        view = Utils.findRequiredView(source, R.id.settings_location, "field 'mLocation' and method 'requestLocation'");
        target.mLocation = Utils.castView(view, R.id.settings_location, "field 'mLocation'", StripCardView.class);
        locationView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.requestLocation();
            }
        });

        target.mPendant = Utils.findRequiredViewAsType(source, R.id.settings_pendant, "field 'mPendant'", StripCardView.class);
        view = Utils.findRequiredView(source, R.id.settings_praise, "field 'mPraise' and method 'gotoPraise'");
        target.mPraise = Utils.castView(view, R.id.settings_praise, "field 'mPraise'", StripCardView.class);
        praiseView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoPraise();
            }
        });

        target.mFeedback = Utils.findRequiredViewAsType(source, R.id.settings_feedback, "field 'mFeedback'", StripCardView.class);
        view = Utils.findRequiredView(source, R.id.settings_about, "field 'mAbout' and method 'gotoAboutActivity'");
        target.mAbout = Utils.castView(view, R.id.settings_about, "field 'mAbout'", StripCardView.class);
        aboutView = view;

        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.gotoAboutActivity();
            }
        });

        target.mGuid = Utils.findRequiredViewAsType(source, R.id.settings_guid, "field 'mGuid'", StripCardView.class);
        target.mBannerContainer = Utils.findRequiredViewAsType(source, R.id.settings_banner_container, "field 'mBannerContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target to a local and then nulls the field. A second call therefore throws
        // IllegalStateException, while this call can still clear the activity's fields.
        SettingsActivity target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mToolbarLayout = null;
        target.mUpdate = null;
        target.mTheme = null;
        target.mCompany = null;
        target.mPush = null;
        target.mLanguage = null;
        target.mLocation = null;
        target.mPendant = null;
        target.mPraise = null;
        target.mFeedback = null;
        target.mAbout = null;
        target.mGuid = null;
        target.mBannerContainer = null;

        // Removing each listener stops clicks from calling into the activity after its view fields
        // have been nulled above.
        updateView.setOnClickListener(null);
        updateView = null;
        companyView.setOnClickListener(null);
        companyView = null;
        pushView.setOnClickListener(null);
        pushView = null;
        languageView.setOnClickListener(null);
        languageView = null;
        locationView.setOnClickListener(null);
        locationView = null;
        praiseView.setOnClickListener(null);
        praiseView = null;
        aboutView.setOnClickListener(null);
        aboutView = null;
    }
}
