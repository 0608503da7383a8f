/*
 * Checks the periodic background job: a pending job must target JobProtectService every fifteen
 * minutes, and each run of onStartJob must start WeatherAppWidgetService, posting a reminder
 * notification only when the stored KEY_APPRUNTIME lies more than a minute back. One service
 * instance runs twice, first with that time ten seconds ago and then two minutes ago, so the runs
 * differ only in the stored value.
 */
package com.king.weather.job;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import com.king.common.prefs.PreferenceHelper;
import com.king.weather.AppTestBase;
import com.king.weather.appwidget.service.WeatherAppWidgetService;
import com.king.weather.main.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

public class JobProtectServiceTest extends AppTestBase {

    @Test
    public void theScheduledJobRefreshesTheWidgetsAndRemindsOnlyAfterAMinuteAway() throws Exception {
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        // Takes the first pending job as-is, so a job must already be scheduled before the test
        // body runs; an empty list throws here.
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertEquals(JobProtectService.class.getName(), job.getService().getClassName());
        // 15 * 60 * 1000 = 900000 ms between runs.
        assertEquals(15 * 60 * 1000L, job.getIntervalMillis());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        JobProtectService service = Robolectric.buildService(JobProtectService.class).create().get();

        PreferenceHelper.setLong(app, "KEY_APPRUNTIME", System.currentTimeMillis() - 10 * 1000);
        // False from onStartJob tells the JobScheduler that no work continues after the call
        // returns; null parameters are accepted.
        assertFalse(service.onStartJob(null));
        // Ten seconds away is under the one-minute threshold, so nothing is posted.
        assertEquals(0, shadowOf(notifications).size());
        // The helper drains Robolectric's queue of started services, so the second check sees only
        // starts from the second run.
        assertEquals(WeatherAppWidgetService.class.getName(), lastStartedService());

        PreferenceHelper.setLong(app, "KEY_APPRUNTIME", System.currentTimeMillis() - 2 * 60 * 1000);
        service.onStartJob(null);
        assertEquals(WeatherAppWidgetService.class.getName(), lastStartedService());
        // The reminder is looked up under notification id 1; its tap intent must open
        // MainActivity.
        Notification reminder = shadowOf(notifications).getNotification(1);
        assertEquals("我的app", reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /**
     * Pulls every started-service intent Robolectric recorded and returns the class of the last
     * one. Draining empties the queue, so later calls see only newer starts; with no start at all,
     * last stays null and the call throws NullPointerException.
     */
    private String lastStartedService() {
        Intent last = null;
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            last = intent;
        }
        return last.getComponent().getClassName();
    }
}
