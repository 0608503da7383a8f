/*
 * Goes from settings to the about screen, checks the version text, then follows the privacy row
 * into WebViewActivity and leaves it with back.
 */
package com.king.weather.settings;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.king.common.config.AppConfig;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.web.WebViewActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AboutActivityTest extends AppTestBase {

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPage() {
        // The version shown comes from AppConfig, so it is loaded from the application first; it
        // appears with a "V" prefix.
        AppConfig.init(app);
        SettingsActivity settings = start(SettingsActivity.class, null);
        click(settings.mAbout);
        AboutActivity about = start(AboutActivity.class, shadowOf(settings).getNextStartedActivity());
        assertEquals("V1.0.0", about.mVersion.getText().toString());

        about.mPrivacy.performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        WebViewActivity web = start(WebViewActivity.class, next);
        assertEquals("Privacy Policy", ((TextView) web.findViewById(R.id.title)).getText().toString());
        // The web screen's title and the URL its WebView last loaded both come from the privacy
        // row's intent.
        assertEquals("https://weather.example/policy/", shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.back).performClick();
        assertTrue(web.isFinishing());
    }
}
