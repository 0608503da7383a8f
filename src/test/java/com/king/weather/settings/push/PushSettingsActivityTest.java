/*
 * Checks the push settings screen. Times picked in the time dialog and the city picked in the city
 * dialog are stored right away, and the switches change the pushed flags. On leaving, all of it is
 * sent once as a push/set request. Tapping the already chosen city sends an empty city list, and
 * turning all push off and on again turns both times on.
 */
package com.king.weather.settings.push;

import android.app.Dialog;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PushSettingsActivityTest extends AppTestBase {

    @Test
    public void changedTimesSwitchAndCityAreSentOnLeaving() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        saveCity(102, "上海", 31.2, 121.5);
        PreferenceHelper.setString(app, "KEY_PUSH_CITY", "101");
        PushSettingsActivity push = start(PushSettingsActivity.class, null);
        // Nothing has set the morning time, so it shows the 07:30 default.
        assertEquals("07:30", push.mAmPushTimeView.getText().toString());

        pickTime(push, push.mAmPushTimeView, 6, 5);
        pickTime(push, push.mPmPushTimeView, 22, 0);
        // Turning the evening switch off is what makes wopen "0" in the request, while zopen stays
        // "1".
        push.mPmPushSwitchView.performClick();
        push.mPushCity.performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        ((ViewGroup) cities.findViewById(R.id.city_content)).getChildAt(1).performClick();
        cities.findViewById(R.id.btn_ok).performClick();
        // Both the view and the stored preference take the picked times before the screen is left.
        assertEquals("06:05", push.mAmPushTimeView.getText().toString());
        assertEquals("22:00", PreferenceHelper.getString(app, "KEY_PUSH_PM_TIME"));
        assertEquals("102", PreferenceHelper.getString(app, "KEY_PUSH_CITY"));

        // The request goes out only on leaving, so the test waits for the stored push/set.
        push.findViewById(R.id.back).performClick();
        waitFor(() -> server.stored("push/set") != null);
        Map<String, String> sent = server.stored("push/set");
        // Only the chosen city 102 is sent, with its coordinates as strings.
        assertEquals("[{\"sid\":102,\"longitude\":\"121.5\",\"latitude\":\"31.2\"}]", sent.get("cityReqs"));
        assertEquals("06:05", sent.get("ztime"));
        assertEquals("22:00", sent.get("wtime"));
        assertEquals("1", sent.get("zopen"));
        assertEquals("0", sent.get("wopen"));
    }

    @Test
    public void tappingTheSelectedCityAgainSendsNoCity() throws Exception {
        saveCity(101, "北京", 39.9, 116.4);
        PreferenceHelper.setString(app, "KEY_PUSH_CITY", "101");
        PushSettingsActivity push = start(PushSettingsActivity.class, null);
        push.mPushCity.performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.city_content)).getChildAt(0).performClick();
        push.onBackPressed();
        waitFor(() -> server.stored("push/set") != null);
        assertEquals("[]", server.stored("push/set").get("cityReqs"));
    }

    @Test
    public void turningAllPushOffAndOnAgainShowsBothTimesOn() {
        PushSettingsActivity push = start(PushSettingsActivity.class, null);
        push.mAmPushSwitchView.performClick();
        // Turning the master switch off and on again turns both time switches back on, even the
        // morning one switched off just before, and stores that state.
        push.mPushSwitch.performClick();
        push.mPushSwitch.performClick();
        assertTrue(PreferenceHelper.getBooleanOrDefault(app, "KEY_PUSH_AM_SWITCH", false));
        assertTrue(push.mAmPushSwitchView.isChecked());
        assertTrue(push.mPmPushSwitchView.isChecked());
    }

    private static void pickTime(PushSettingsActivity push, View timeView, int hour, int minute) {
        timeView.performClick();
        // The picker is a DialogFragment, so the looper must run before it can be found by its
        // "timepicker" tag.
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("timepicker");
        ViewGroup wheels = picker.getDialog().findViewById(R.id.time_picker);
        ((NumberPicker) wheels.getChildAt(0)).setValue(hour);
        ((NumberPicker) wheels.getChildAt(1)).setValue(minute);
        picker.getDialog().findViewById(R.id.time_picker_ok).performClick();
        // The looper runs again so the OK handling reaches the view and preferences before the
        // caller checks them.
        ShadowLooper.idleMainLooper();
    }
}
