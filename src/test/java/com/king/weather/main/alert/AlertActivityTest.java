/*
 * Tests AlertActivity: it lists alerts with level icons, shares the list as one image through a
 * chooser, and picks each icon from the alert code. On Back it starts the splash only when the app
 * is not marked running. Alerts arrive from a tap on a main page, from
 * Navigator.startAlertActivity, from a notification built by NotificationHelper, or from an intent
 * with no alerts.
 */
package com.king.weather.main.alert;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.king.common.config.WeatherConfig;
import com.king.common.ui.util.DensityUtils;
import com.king.weather.AppTestBase;
import com.king.weather.R;
import com.king.weather.WeatherApplication;
import com.king.weather.display.FileUriHelper;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;
import com.king.weather.net.entity.MessageDataEntity;
import com.king.weather.net.entity.WeatherDataEntity;
import com.king.weather.splash.SplashActivity;
import com.king.weather.support.NotificationHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlertActivityTest extends AppTestBase {

    @Test
    public void aPagesAlertsAreListedAndSharedAsOneImage() throws Exception {
        saveCity(102, "上海", 31.2, 121.5);
        grantStartPermissions();
        MainActivity main = start(MainActivity.class, null);
        final Fragment page = main.getSupportFragmentManager().getFragments().get(0);
        // Shanghai's data carries alerts, so the alert layout becomes visible once the page has
        // loaded.
        waitFor(() -> page.getView().findViewById(R.id.weather_alert_layout) != null
                && page.getView().findViewById(R.id.weather_alert_layout).getVisibility() == View.VISIBLE);
        page.getView().findViewById(R.id.weather_alert_layout).performClick();

        // Starts AlertActivity with the intent the tap on the page produced.
        AlertActivity alert = start(AlertActivity.class, nextStarted(AlertActivity.class.getName()));
        RecyclerView list = alert.findViewById(R.id.alert_list);
        assertEquals(2, list.getChildCount());
        // The icon is checked by the resource its background came from; the content needs only to
        // contain the given text.
        assertRow(list.getChildAt(0), "上海中心气象台发布暴雨黄色预警", R.mipmap.alert_yellow, "50毫米");
        assertRow(list.getChildAt(1), "上海中心气象台发布雷电橙色预警", R.mipmap.alert_orange, "强雷电");

        alert.findViewById(R.id.alert_share).performClick();
        Intent send = nextStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared image is always written to alert.jpg in the temp folder.
        File image = new File(WeatherConfig.tempDir + "alert.jpg");
        assertTrue(image.length() > 0);
        assertEquals(FileUriHelper.getUriForFile(alert, image), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("com.king.weather.fileprovider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.getPath(), size);
        assertEquals(list.getWidth(), size.outWidth);
        // Height is both rows plus the 125 dp footer; width matches the list.
        assertEquals(list.getChildAt(0).getHeight() + list.getChildAt(1).getHeight() + DensityUtils.dp2px(125), size.outHeight);

        // the app runs: the back arrow only closes the screen
        alert.findViewById(R.id.alert_weather_back).performClick();
        assertTrue(alert.isFinishing());
        // No splash screen is started.
        assertNull(nextStarted(SplashActivity.class.getName()));
    }

    private static void assertRow(View row, String title, int icon, String description) {
        assertEquals(title, ((TextView) row.findViewById(R.id.alert_item_title)).getText().toString());
        assertEquals(icon, shadowOf(row.findViewById(R.id.alert_item_icon).getBackground()).getCreatedFromResId());
        assertTrue(((TextView) row.findViewById(R.id.alert_item_content)).getText().toString().contains(description));
    }

    @Test
    public void theLevelIconFollowsTheCodesLastTwoDigits() {
        // By the last two digits: 04 red, 03 orange, 02 yellow, 01 and 99 blue; "102", three
        // characters long, and null get none.
        String[] codes = {"0104", "0303", "1202", "0501", "0799", "102", null};
        ArrayList<WeatherDataEntity.AlertData> alerts = new ArrayList<>();
        for (String code : codes) {
            WeatherDataEntity.AlertData data = new WeatherDataEntity.AlertData();
            data.Code = code;
            alerts.add(data);
        }
        // A plain host activity whose started intent is captured.
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.startAlertActivity(page, alerts, false);
        AlertActivity alert = start(AlertActivity.class, shadowOf(page).getNextStartedActivity());
        RecyclerView list = alert.findViewById(R.id.alert_list);
        // Measuring and laying out at 480 by 4000 px gives all seven rows a place as children
        // before they are read.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        int[] icons = {R.mipmap.alert_red, R.mipmap.alert_orange, R.mipmap.alert_yellow, R.mipmap.alert_blue, R.mipmap.alert_blue};
        for (int i = 0; i < icons.length; i++) {
            // The message names the code whose icon failed.
            assertEquals(codes[i], icons[i], shadowOf(list.getChildAt(i).findViewById(R.id.alert_item_icon).getBackground()).getCreatedFromResId());
        }
        // a code of another length, or none, sets no icon
        assertNull(list.getChildAt(5).findViewById(R.id.alert_item_icon).getBackground());
        assertNull(list.getChildAt(6).findViewById(R.id.alert_item_icon).getBackground());
    }

    @Test
    public void backFromAnAlertNotificationStartsTheSplashOnlyWhenTheAppIsNotRunning() throws Exception {
        // Category 10020 becomes the notification id looked up below.
        MessageDataEntity message = new MessageDataEntity(
                "{\"category\":10020,\"alert\":{\"title\":\"大风蓝色预警\",\"body\":\"阵风8级\",\"timestamp\":1700000000}}");
        new NotificationHelper().showNotification(app, message);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(10020);
        // The intent saved in the notification's PendingIntent is replayed to start the screen as
        // if tapped.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();

        grantStartPermissions();
        // Marked as not running, like a fresh process opened from the notification.
        WeatherApplication.setAppRunning(false);
        AlertActivity alert = start(AlertActivity.class, opened);
        assertEquals("大风蓝色预警", ((TextView) alert.findViewById(R.id.alert_item_title)).getText().toString());
        // a share works in the fresh process too
        alert.findViewById(R.id.alert_share).performClick();
        assertNotNull(nextStarted(Intent.ACTION_CHOOSER));
        // Back is sent as a key event rather than through the back arrow.
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(alert.isFinishing());
        assertNotNull(nextStarted(SplashActivity.class.getName()));

        WeatherApplication.setAppRunning(true);
        // The same notification intent again, now with the app marked running.
        alert = start(AlertActivity.class, opened);
        alert.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(alert.isFinishing());
        assertNull(nextStarted(SplashActivity.class.getName()));
    }

    @Test
    public void withoutAlertsTheEmptyListIsShared() {
        grantStartPermissions();
        // An intent with no alert extras gives an empty list.
        AlertActivity alert = start(AlertActivity.class, new Intent(app, AlertActivity.class));
        RecyclerView list = alert.findViewById(R.id.alert_list);
        assertEquals(0, list.getChildCount());
        alert.findViewById(R.id.alert_share).performClick();
        assertNotNull(nextStarted(Intent.ACTION_CHOOSER));
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(WeatherConfig.tempDir + "alert.jpg", size);
        // The image is the empty list's height plus the 125 dp footer.
        assertEquals(list.getHeight() + DensityUtils.dp2px(125), size.outHeight);
    }
}
