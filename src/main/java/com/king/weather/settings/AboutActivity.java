/*
 * Shows the about screen: it sets the toolbar title, shows the app version as "V" followed by the
 * configured version name, and opens the privacy policy page in a web view when the privacy text
 * is tapped.
 */
package com.king.weather.settings;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.king.common.config.AppConfig;
import com.king.common.base.ui.BaseActivity;
import com.king.common.ui.util.ToolbarHelper;
import com.king.weather.R;
import com.king.weather.display.Navigator;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.about_privacy) TextView mPrivacy;
    @BindView(R.id.toolbar_layout) LinearLayout mToolbarLayout;
    @BindView(R.id.about_version) TextView mVersion;

    @Override protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override protected void initView() {
        fitStatusBar(mToolbarLayout);
        ToolbarHelper.setTitle(this,R.string.settings_about);
        // With a version name of 2.1.0, this shows V2.1.0.
        mVersion.setText("V" + AppConfig.versionName);
    }

    @Override protected void initData() {}

    @Override protected void initListener() {
        mPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Passes the policy address and the localized privacy label to the navigator; the
                // listener is set in initListener, so the page opens only on a tap.
                Navigator.startWebViewActivity(mContext, "https://weather.example/policy/", getString(R.string.about_privacy), false);
            }
        });
    }
}
