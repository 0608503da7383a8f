/*
 * Switches the app language to English and back to Chinese. Each switch must retitle the open
 * settings screen, the main menu's second item and the weather page. The next weather/data request
 * must also carry the chosen language.
 */
package com.king.weather.settings;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.main.MainActivity;
import com.king.weather.ui.widget.window.MenuItem;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run starts in simplified Chinese, so the first titles checked are the Chinese ones.
 */
@Config(qualifiers = "zh-rCN")
public class LanguageSettingsActivityTest extends AppTestBase {

    @Test
    public void englishAndBackRetitlesTheMenuTheSettingsAndThePages() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        grantStartPermissions();
        MainActivity main = start(MainActivity.class, null);
        final Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> page.getView().findViewById(R.id.weather_skyn) != null);
        final TextView sky = page.getView().findViewById(R.id.weather_skyn);
        final String zhSky = sky.getText().toString();
        SettingsActivity settings = start(SettingsActivity.class, null);
        assertEquals("单位设置", text(settings.mCompany, R.id.strip_title));

        // Row 3 is English. Its row must show as checked, and titles on screens opened before the
        // switch must change too.
        LanguageSettingsActivity language = pick(3);
        assertEquals("Language", language.mTitle.getText().toString());
        assertEquals("English", ((TextView) language.mLanguageRecycler.getChildAt(3).findViewById(R.id.language_tip)).getText().toString());
        assertTrue(((CheckBox) language.mLanguageRecycler.getChildAt(3).findViewById(R.id.language_check)).isChecked());
        assertEquals("Units", text(settings.mCompany, R.id.strip_title));
        assertEquals("Settings", menuTitle(main));
        // The sky text changes only after the page reloads its weather, so the test waits for any
        // text differing from the Chinese one.
        waitFor(() -> !zhSky.equals(sky.getText().toString()));
        assertEquals("en", server.stored("weather/data").get("language"));

        // Row 0 returns to Chinese, and every title checked above must go back to its first value.
        language = pick(0);
        assertEquals("多语言", language.mTitle.getText().toString());
        assertEquals("单位设置", text(settings.mCompany, R.id.strip_title));
        assertEquals("设置", menuTitle(main));
        waitFor(() -> zhSky.equals(sky.getText().toString()));
        assertEquals("zh", server.stored("weather/data").get("language"));
    }

    private static String menuTitle(MainActivity main) {
        click(main.findViewById(R.id.main_more));
        // The popup's content holds the ListView as its child 1; adapter item 1 is the settings
        // entry.
        ListView menu = (ListView) ((ViewGroup) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()).getChildAt(1);
        return ((MenuItem) menu.getAdapter().getItem(1)).getTitle();
    }

    /**
     * Picks a row of a new language screen, confirms and leaves it.
     */
    private static LanguageSettingsActivity pick(int position) {
        LanguageSettingsActivity language = start(LanguageSettingsActivity.class, null);
        language.mLanguageRecycler.getChildAt(position).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_submit).performClick();
        // Running main-looper work due within 100 ms lets what the confirm posted finish before
        // the screen is left.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        language.onBackPressed();
        return language;
    }
}
