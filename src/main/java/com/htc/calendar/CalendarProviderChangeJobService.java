package com.htc.calendar;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Watches the calendar provider and tells the widget factory when its data changed.
 */
public class CalendarProviderChangeJobService extends JobService {

    public static final int BACKGROUND_JOB = 1000;
    public static final Uri URI_CALENDAR_PROVIDER = Uri.parse("content://com.android.calendar");
    public static final String MY_PROVIDER_CHANGED = "com.htc.calendar.action.MY_PROVIDER_CHANGED";


    /**
     * The entry point to your Job. Implementations should offload work to another thread of execution as soon as possible.
     *
     * This is called by the Android system that your Job should start running. The system holds a wakelock on your behalf until you call
     * {@link #jobFinished(JobParameters, boolean)}.
     *
     * @param params  Parameters specifying info about this Android.app.job.JobService. The JobParameters object may be reused and
     * should not be held onto.
     * @return True if your service needs to process the work (on a separate thread). False if there's no more work to be done for this job.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.i("CalendarProviderChangeJobService", "onStartJob");
        // setClassName makes the broadcast explicit, so only the widget factory component receives
        // it.
        Intent intent = new Intent(MY_PROVIDER_CHANGED);
        intent.setClassName(this.getPackageName(),
                "com.htc.calendar.app.widget.CalendarAppWidgetService$CalendarFactory");
        sendBroadcast(intent);
        // A content-trigger job fires once per schedule, so it must be scheduled again here to
        // keep watching the provider.
        scheduleJob(getApplicationContext());
        // All work is done synchronously above, so jobFinished is never needed.
        return false;
    }

    /**
     * This method is called if the system has determined that you must stop execution of your job even before you've had a chance to call
     * {@link #jobFinished(JobParameters, boolean)}.
     * <p>
     * <p>
     * This will happen if the requirements specified at schedule time are no longer met. For example you may have requested
     * WiFi with android.app.job.JobInfo.Builder#setRequiredNetworkCapabilities(int), yet while your job was executing the user toggled
     * WiFi. Another example is if you had specified android.app.job.JobInfo.Builder#setRequiresDeviceIdle(boolean), and the
     * phone left its idle maintenance window. You are solely responsible for the behaviour of your application upon receipt of this
     * message; your app will likely start to misbehave if you ignore it. One immediate repercussion is that the system will cease holding a
     * wakelock for you.
     *
     * @param params Parameters specifying info about this android.app.job.JobService. This is the same object that was delivered in
     * {@link #onStartJob(JobParameters)}.
     * @return True to indicate to the JobManager whether you'd like to reschedule this job based on the retry criteria provided at
     * scheduling time. False to drop the job. Regardless of the value returned, your job must stop executing.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // Nothing runs after onStartJob returns, so there is nothing to stop and no retry is
        // requested.
        return false;
    }

    /**
     * Schedule this job, replacing any existing job with the same job ID.
     * This function returns after the job has been scheduled; it does not wait until the job has
     * actually been performed.
     */

    public static boolean scheduleJob(Context context) {
        Log.i("CalendarProviderChangeJobService", "scheduleJob");
        try {
            // {@link JobScheduler} façade to perform calls off the local system service.
            JobScheduler jobSchedulerService = (JobScheduler)context.getSystemService(JOB_SCHEDULER_SERVICE);
            ComponentName jobServiceComponent = new ComponentName(context, CalendarProviderChangeJobService.class);
            // {@link JobInfo} specifies the parameters under which a Job implemented in a {@link JobService} will be scheduled by
            // the Android Job Scheduler. Various builder methods allow you to specify whether or not this job's presence is
            // conditional or whether it's persisted across reboots, etc.
            JobInfo.Builder builder = new JobInfo.Builder(BACKGROUND_JOB, jobServiceComponent);
            // Waits until the provider has been quiet for 2000 ms before running, so a burst of
            // edits gives one broadcast.
            builder.setTriggerContentUpdateDelay(2000);
            // content should have one authority and the value of it must be ContentProvider's authority.
            builder.addTriggerContentUri(new JobInfo.TriggerContentUri(URI_CALENDAR_PROVIDER,
                    JobInfo.TriggerContentUri.FLAG_NOTIFY_FOR_DESCENDANTS));
            int result = jobSchedulerService.schedule(builder.build());
            Log.i("CalendarProviderChangeJobService", "schedule result = " + result);
        } catch (Exception e) {
            Log.e("CalendarProviderChangeJobService", "scheduleJob fail by " + e);
        }
        return true;
    }

}
