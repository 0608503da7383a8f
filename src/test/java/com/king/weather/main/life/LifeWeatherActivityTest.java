/*
 * Drives the life-index screen end to end: entries in the second weather page and direct starts
 * through Navigator.startLifeWeatherActivity open LifeWeatherActivity. The tests check the
 * weather/component request each start sends, the titles, and the yesterday/today/tomorrow tabs.
 * They also cover the error state for an unknown tag or a city sequence outside the saved list,
 * and the tab text sizes at a fixed density. Cities are saved before any screen starts, because
 * the screens read them from the start.
 */
package com.king.weather.main.life;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.WeatherDataEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LifeWeatherActivityTest extends AppTestBase {

    @Test
    public void aChannelEntryOfTheSecondPageShowsItsIndexAndTheTabsSwitchDays() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        grantStartPermissions();
        MainActivity main = start(MainActivity.class, null);
        // Fragment 1 is the page of the second saved city, 上海. That is why each request's address
        // must contain that name.
        final Fragment page = main.getSupportFragmentManager().getFragments().get(1);
        // The page fills its list only after the weather answer arrives, so the test waits until
        // all 6 entries are laid out before clicking any of them.
        waitFor(() -> page.getView().findViewById(R.id.life_recyclerview) != null
                && ((RecyclerView) page.getView().findViewById(R.id.life_recyclerview)).getChildCount() == 6);
        RecyclerView entries = page.getView().findViewById(R.id.life_recyclerview);

        String[] tags = {"dressing", "uv"};
        int[] names = {R.string.dressing_index, R.string.uv_index};
        for (int i = 0; i < tags.length; i++) {
            entries.getChildAt(i).performClick();
            // The click only records an intent; the test starts the life screen from that intent
            // itself, so each loop works on a fresh screen.
            final LifeWeatherActivity life = start(LifeWeatherActivity.class, nextStarted(LifeWeatherActivity.class.getName()));
            waitFor(() -> life.findViewById(R.id.life_channel_content).isShown());
            // The last stored weather/component request shows which entry was opened. Entry 0 must
            // ask for "dressing" and entry 1 for "uv", in the same order as tags and names.
            Map<String, String> asked = server.stored("weather/component");
            assertEquals(tags[i], asked.get("tag"));
            assertTrue(asked.get("address"), asked.get("address").contains("上海"));
            assertEquals(app.getString(names[i]), text(life, R.id.life_weather_title));
            assertEquals(app.getString(names[i]), text(life, R.id.life_channel_data));

            // Today's channel text is kept so that, after visiting yesterday and tomorrow,
            // switching back can be checked to show the same data again.
            String today = text(life, R.id.life_channel);
            assertTrue(text(life, R.id.life_channel_content).startsWith("今天"));
            life.findViewById(R.id.life_last).performClick();
            assertTrue(text(life, R.id.life_channel_content).startsWith("昨天"));
            life.findViewById(R.id.life_tommrow).performClick();
            assertTrue(text(life, R.id.life_channel_content).startsWith("明天"));
            life.findViewById(R.id.life_today).performClick();
            assertEquals(today, text(life, R.id.life_channel));
            assertTrue(text(life, R.id.life_channel_content).startsWith("今天"));
        }
    }

    @Test
    public void aTagTheServerDoesNotKnowShowsTheErrorState() throws Exception {
        saveCity(102, "上海", 31.2, 121.5);
        // With one saved city, sequence 0 is valid, so only the unknown tag can cause the error.
        // The error text repeats the tag after the colon.
        final LifeWeatherActivity life = open(0, "pollen");
        waitFor(() -> life.findViewById(R.id.load_error).isShown());
        assertEquals("不支持的生活指数: pollen", text(life, R.id.load_error));
        assertEquals(View.GONE, life.findViewById(R.id.load_loading).getVisibility());
        assertFalse(life.findViewById(R.id.life_channel_content).isShown());
    }

    @Test
    public void aSequenceOutsideTheSavedCitiesShowsTheErrorStateWithoutARequest() throws Exception {
        saveCity(102, "上海", 31.2, 121.5);
        // Sequence 1, 2 and -1 fall outside a list holding one city; each must reach the error
        // state on its own screen.
        for (int sequence : new int[]{1, 2, -1}) {
            final LifeWeatherActivity life = open(sequence, "uv");
            waitFor(() -> life.findViewById(R.id.load_error).isShown());
        }
        // A null store means no weather/component request was sent by any of the three screens.
        assertNull(server.stored("weather/component"));
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void theTabsAreSizedInDensityPixels() throws Exception {
        saveCity(102, "上海", 31.2, 121.5);
        final LifeWeatherActivity life = open(0, "uv");
        waitFor(() -> life.findViewById(R.id.life_channel_content).isShown());
        // Clicking the yesterday tab selects it. At xhdpi the density factor is 2, so the selected
        // tab's 20 px is 10 dp and the other tab's 16 px is 8 dp, each within 0.5 px.
        life.findViewById(R.id.life_last).performClick();
        assertEquals(20f, ((TextView) life.findViewById(R.id.life_last)).getTextSize(), 0.5f);
        assertEquals(16f, ((TextView) life.findViewById(R.id.life_today)).getTextSize(), 0.5f);
    }

    /** Opens the index of this tag as a channel entry of the page of this sequence does. */
    private LifeWeatherActivity open(int sequence, String tag) {
        // ChannelData is an inner class, so it needs an enclosing WeatherDataEntity instance; only
        // the name and tag are filled.
        WeatherDataEntity.ChannelData entry = new WeatherDataEntity().new ChannelData();
        entry.name = "UV index";
        entry.tag = tag;
        // A bare set-up activity stands as the caller, so its shadow can return the intent
        // Navigator started.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startLifeWeatherActivity(page, sequence, entry, "CLEAR_DAY");
        return start(LifeWeatherActivity.class, shadowOf(page).getNextStartedActivity());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
