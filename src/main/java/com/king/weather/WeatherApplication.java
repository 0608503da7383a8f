package com.king.weather;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.king.common.base.application.BaseApplication;
import com.king.common.config.AppConfig;
import com.king.common.config.WeatherConfig;
import com.king.common.util.ServiceManager;
import com.king.weather.db.DatabaseManager;
import com.king.weather.job.JobProtectService;
import com.king.weather.location.LocationTracker;

/**
 * The app's Application: opens the city database, sets up the location client, applies the
 * stored language, reads AppConfig and schedules JobProtectService. Also holds whether
 * MainActivity is running.
 */
public class WeatherApplication extends BaseApplication {
    /**
     * Id of the periodic JobProtectService job; scheduling again under it replaces the old job.
     */
    private static final int PROTECT_JOB_ID = 1;

    /**
     * True while MainActivity is alive: set in its initData, cleared in its onRelease.
     */
    private static boolean appRunning;

    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseManager.getInstance(this).openDatabase();
        LocationTracker.getInstance().configureClient();
        ServiceManager.getInstance().applyLanguage(this);
        AppConfig.init(this);
        scheduleProtectJob();
    }

    private void scheduleProtectJob() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo jobInfo = new JobInfo.Builder(PROTECT_JOB_ID, new ComponentName(this, JobProtectService.class))
                .setPeriodic(WeatherConfig.millisPerMinute * 15L)
                .build();
        scheduler.schedule(jobInfo);
    }

    public static WeatherApplication getInstance() {
        return (WeatherApplication) getApplication();
    }

    public static Context getContext() {
        return getApplication();
    }

    public static Context getAppContext() {
        return getApplication();
    }

    public static void setAppRunning(boolean running) {
        appRunning = running;
    }

    public static boolean isAppRunning() {
        return appRunning;
    }
}
