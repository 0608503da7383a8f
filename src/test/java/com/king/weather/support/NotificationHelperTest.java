/*
 * Tests that NotificationHelper turns a JSON push message into a notification whose tap intent
 * opens the screen its category calls for, and that the choice between the main screen and the
 * splash screen follows the app's running flag. post builds a MessageDataEntity from a JSON string
 * and shows it through a new NotificationHelper. manager gives the Robolectric shadow of the
 * notification service, and target reads back the intent saved in a notification's content
 * PendingIntent, looked up with the category as the notification id.
 */
package com.king.weather.support;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.king.weather.AppTestBase;
import com.king.weather.WeatherApplication;
import com.king.weather.main.MainActivity;
import com.king.weather.main.alert.AlertActivity;
import com.king.weather.net.entity.MessageDataEntity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.splash.SplashActivity;
import com.king.weather.web.WebViewActivity;

import org.junit.After;
import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class NotificationHelperTest extends AppTestBase {

    @After
    public void appStopped() {
        // Resets the static running flag after each test, so a true left by one test cannot change
        // which screen the next test sees.
        WeatherApplication.setAppRunning(false);
    }

    @Test
    public void eachMessageOpensTheScreenOfItsCategory() throws Exception {
        // The flag is off here, so category 10018 has to open the splash screen.
        WeatherApplication.setAppRunning(false);
        post("{\"category\":10018,\"alert\":{\"title\":\"早安\",\"body\":\"今天晴\"}}");
        post("{\"category\":10020,\"alert\":{\"title\":\"暴雪预警\",\"body\":\"哈尔滨发布暴雪蓝色预警\",\"timestamp\":1700000000}}");
        post("{\"category\":10023,\"alert\":{\"title\":\"活动\",\"href\":\"http://127.0.0.1/a\"}}");
        post("{\"category\":10030,\"alert\":{\"title\":\"未知\"}}");
        // Four messages but three notifications: the message of category 10030 must not be shown.
        assertEquals(3, manager().size());

        Notification morning = manager().getNotification(10018);
        assertEquals("早安", morning.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("今天晴", morning.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(SplashActivity.class.getName(), target(10018).getComponent().getClassName());

        Intent alert = target(10020);
        assertEquals(AlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alert screen receives a serializable list holding one AlertData built from the
        // message.
        List<?> alerts = (List<?>) alert.getSerializableExtra("EXTRA_ALERT_DATA");
        WeatherDataEntity.AlertData data = (WeatherDataEntity.AlertData) alerts.get(0);
        assertEquals(1, alerts.size());
        // Joined into one string so that a failure shows all three fields; body maps to
        // Description and timestamp to Pubtimestamp.
        assertEquals("暴雪预警|哈尔滨发布暴雪蓝色预警|1700000000", data.Title + "|" + data.Description + "|" + data.Pubtimestamp);
        assertTrue(alert.getBooleanExtra("EXTRA_IS_FORM_NOTIFY", false));

        Intent web = target(10023);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a", web.getStringExtra("URL"));
        assertEquals("活动", web.getStringExtra("TITLE"));
    }

    @Test
    public void appMessagesOpenTheMainScreenOnlyWhileTheAppRuns() throws Exception {
        // While the app runs, the two app-message categories open MainActivity directly.
        WeatherApplication.setAppRunning(true);
        post("{\"category\":10018}");
        post("{\"category\":10019}");
        assertEquals(MainActivity.class.getName(), target(10018).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), target(10019).getComponent().getClassName());
        post("{\"category\":10024}");
        // Category 10024 still opens the alert screen while the app runs.
        assertEquals(AlertActivity.class.getName(), target(10024).getComponent().getClassName());

        WeatherApplication.setAppRunning(false);
        // Posting 10019 again replaces the earlier notification with the same id, so target reads
        // the intent built with the flag off.
        post("{\"category\":10019}");
        assertEquals(SplashActivity.class.getName(), target(10019).getComponent().getClassName());
    }

    @Test
    public void twoAlertsShownTogetherEachOpenTheirOwnAlert() throws Exception {
        post("{\"category\":10020,\"alert\":{\"title\":\"暴雪预警\"}}");
        post("{\"category\":10024,\"alert\":{\"title\":\"大风预警\"}}");
        String[] titles = new String[2];
        for (int i = 0; i < 2; i++) {
            // Reading both intents only after both posts checks that the second post left the
            // extras of the first notification's PendingIntent unchanged.
            List<?> alerts = (List<?>) target(i == 0 ? 10020 : 10024).getSerializableExtra("EXTRA_ALERT_DATA");
            titles[i] = ((WeatherDataEntity.AlertData) alerts.get(0)).Title;
        }
        assertEquals("暴雪预警, 大风预警", String.join(", ", titles));
    }

    private void post(String json) throws Exception {
        // Each call uses a new helper, so nothing kept in a helper instance carries over between
        // messages.
        new NotificationHelper().showNotification(app, new MessageDataEntity(json));
    }

    private org.robolectric.shadows.ShadowNotificationManager manager() {
        // Robolectric's shadow of the system notification service, which keeps each posted
        // notification by its id.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private Intent target(int category) {
        // A category with no notification gives null from getNotification, and the next call then
        // throws a NullPointerException.
        return shadowOf(manager().getNotification(category).contentIntent).getSavedIntent();
    }
}
