/*
 * When the scheduled job runs, it first restarts the weather widget service through Navigator. It
 * then reads the last app-open time stored under KEY_APPRUNTIME, which MainActivity writes at
 * startup. If more than WeatherConfig.millisPerMinute has passed, it posts a notification whose
 * tap opens MainActivity with its parent back stack. Any exception on the reminder path is logged
 * and dropped, and the job reports that no work remains.
 */
package com.king.weather.job;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.king.common.config.WeatherConfig;
import com.king.common.prefs.PreferenceHelper;
import com.king.weather.R;
import com.king.weather.display.Navigator;
import com.king.weather.main.MainActivity;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class JobProtectService extends JobService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        // This call is outside the try, so a failure here is not caught by the handler below.
        Navigator.startWeatherAppWidgetService(this);
        try {
            // The default of 0 stands for no recorded launch, and that case skips the reminder
            // entirely.
            long prevTime = PreferenceHelper.getLongOrDefault(this, "KEY_APPRUNTIME", 0);
            // Remind the user once the app was last opened more than a minute ago
            if(prevTime > 0) {
                long nowTime = System.currentTimeMillis();
                // Example: opened at t and the job runs at t + 90000 with millisPerMinute = 60000,
                // so 90000 > 60000 and it notifies; exactly one minute does not.
                if(nowTime - prevTime > WeatherConfig.millisPerMinute) {
                    NotificationCompat.Builder builder;
                    builder = new NotificationCompat.Builder(this)
                            .setAutoCancel(true)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentTitle("我的app")
                            .setContentText("又有新的内容上线了，快来我们app看看吧!");
                    Intent intent = new Intent(this, MainActivity.class);
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Adding the parent stack makes Back from the opened MainActivity follow its
                    // declared parent chain instead of leaving the app.
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(intent);
                    // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and
                    // refreshes its extras on each reminder.
                    PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(pendingIntent);
                    NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                    // The fixed id 1 makes a later reminder replace the earlier one rather than
                    // stack beside it.
                    notificationManager.notify(1, builder.build());
                }
            }
        }catch (Exception e) {
            Log.e("caicai", "Exception in NotificationService onStartJob", e);
        }

        // false tells JobScheduler the work finished inside this call, so jobFinished is not
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // true asks JobScheduler to reschedule the job if the system stops it early.
        return true;
    }
}
