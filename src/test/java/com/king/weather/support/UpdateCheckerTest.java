/*
 * Checks the private UpdateChecker.shouldUpdate, called through reflection, against the two
 * preferences it works with: the version last offered and the time it was offered. seen writes
 * both preferences, and shouldUpdate builds an UpdateEntity from JSON with Gson, so each case sets
 * only version and isupload.
 */
package com.king.weather.support;

import com.google.gson.Gson;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.net.entity.UpdateEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * 86,400,000 ms; the L on the last factor makes the product a long.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void offerRules() throws Exception {
        // The version 43 was offered a moment ago.
        seen(43, System.currentTimeMillis());
        // Same version, offered moments ago, no force flag and the interval checked: not offered.
        assertFalse(shouldUpdate(43, 0, true));
        // Turning off the interval check, or setting isupload to 1, offers the same version
        // anyway.
        assertTrue(shouldUpdate(43, 0, false));
        assertTrue(shouldUpdate(43, 1, true));
        // A newer version is offered, and this call itself stores 44 as the version seen.
        assertTrue(shouldUpdate(44, 0, true));
        assertEquals(44, PreferenceHelper.getIntOrDefault(RuntimeEnvironment.getApplication(), "MAIN_VERSION_MYSELT_UPDATE", 0));
        // Because of that stored 44, the same version is refused right after.
        assertFalse(shouldUpdate(44, 0, true));
        // Seen one day and one second ago, just past the interval, 44 is offered again.
        seen(44, System.currentTimeMillis() - DAY - 1000);
        assertTrue(shouldUpdate(44, 0, true));
    }

    private static void seen(int version, long time) {
        PreferenceHelper.setInt(RuntimeEnvironment.getApplication(), "MAIN_VERSION_MYSELT_UPDATE", version);
        PreferenceHelper.setLong(RuntimeEnvironment.getApplication(), "MAIN_REUEST_MYSELT_UPDATE", time);
    }

    private static boolean shouldUpdate(int version, int isupload, boolean checkInterval) throws Exception {
        UpdateEntity update = new Gson().fromJson("{\"version\": " + version + ", \"downurl\": \"http://127.0.0.1/app.apk\", \"isupload\": "
                + isupload + "}", UpdateEntity.class);
        // A change to the private signature fails here with NoSuchMethodException rather than at
        // compile time.
        Method method = UpdateChecker.class.getDeclaredMethod("shouldUpdate", UpdateEntity.class, boolean.class);
        method.setAccessible(true);
        return (Boolean) method.invoke(new UpdateChecker(), update, checkInterval);
    }
}
