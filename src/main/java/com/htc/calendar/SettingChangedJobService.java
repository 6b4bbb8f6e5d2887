package com.htc.calendar;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.htc.lib1.HtcCalendarFramework.util.calendar.tools.TimeDisplayUtils;

/**
 * Refreshes the cached system date format whenever that setting changes.
 */
public class SettingChangedJobService extends JobService {

    public static final int BACKGROUND_JOB = 1001;
    // Settings URI of the user's desired pattern of date format
    public static final Uri URI_DATE_FORMAT = Settings.System.getUriFor(
            Settings.System.DATE_FORMAT);

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("SettingChangedJob", "on start job: " + params.getJobId());
        if (params != null) {
            // Can be null when no URI is reported or too many changed; in that case the format is
            // not refetched.
            Uri[] uris = params.getTriggeredContentUris();
            if (uris != null) {
                for (Uri uri : uris) {
                    // Other triggered URIs are ignored; only the date format setting causes a
                    // refetch.
                    if (uri.equals(URI_DATE_FORMAT)) {
                        TimeDisplayUtils.fetchSystemDateFormat(this);
                    }
                }
            }
        }
        // Content-trigger jobs run once, so scheduling again keeps the observer alive.
        scheduleJob(getApplicationContext());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }

    public static boolean scheduleJob(Context context) {
        Log.i("SettingChangedJob", "scheduleJob");
        try {
            // {@link JobScheduler} façade to perform calls off the local system service.
            JobScheduler jobSchedulerService = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);
            ComponentName jobServiceComponent = new ComponentName(context, SettingChangedJobService.class);
            // {@link JobInfo} specifies the parameters under which a Job implemented in a {@link JobService} will be scheduled by
            // the Android Job Scheduler. Various builder methods allow you to specify whether or not this job's presence is
            // conditional or whether it's persisted across reboots, etc.
            JobInfo.Builder builder = new JobInfo.Builder(BACKGROUND_JOB, jobServiceComponent);
            // Runs only after the setting has been unchanged for 2000 ms.
            builder.setTriggerContentUpdateDelay(2000);
            // content should have one authority and the value of it must be ContentProvider's authority.
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(URI_DATE_FORMAT,0));
            int result = jobSchedulerService.schedule(builder.build());
            Log.i("SettingChangedJob", "schedule result = " + result);
        } catch (Exception e) {
            Log.e("SettingChangedJob", "scheduleJob fail by " + e);
        }
        // Always true; failures are only logged.
        return true;
    }

}
