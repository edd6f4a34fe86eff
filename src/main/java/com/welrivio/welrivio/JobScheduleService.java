/*
 * Runs both sync utilities periodically through JobScheduler. schedule registers a periodic job
 * that needs any network connection. onStartJob hands the work to a new thread, which runs
 * SyncUtil and then DSyncUtil with the application context and then reports the job finished.
 */
package com.welrivio.welrivio;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

public class JobScheduleService extends JobService {
    private static final int JOB_ID = 1;
    private static final int ONE_MIN = 1 * 60 * 1000;
    private DatabaseHelper db;

    /**
     * A setsyncminute of 0 schedules nothing and leaves any job already registered in place.
     * Example: 10 minutes gives a period of 10 × 60,000 = 600,000 ms. Because JOB_ID is fixed at
     * 1, scheduling again replaces the earlier job with the new period.
     */
    public static void schedule(Context context, int setsyncminute) {
        if (setsyncminute != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ComponentName comName = new ComponentName(context, JobScheduleService.class);
                JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, comName)
                        .setPeriodic(setsyncminute * ONE_MIN)
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                scheduler.schedule(builder.build());
            }
        }
    }

    @Override
    public boolean onStartJob(final JobParameters params) {
        startWorkOnNewThread(params);

        // Returning true tells the system the work continues on the worker thread after this
        // method returns; the thread calls jobFinished when both syncs are done.
        return true;
    }

    private void startWorkOnNewThread(final JobParameters params) {
        new Thread(new Runnable() {
            public void run() {
                doMyWork();
                // false means this run is not retried; the periodic schedule carries on.
                jobFinished(params, false);
            }
        }).start();
    }

    private void doMyWork() {
        SyncUtil syncUtil = new SyncUtil();
        DSyncUtil dSyncUtil = new DSyncUtil();
        syncUtil.gosync(getApplicationContext());
        dSyncUtil.gosync(getApplicationContext());

    }


    @Override
    public boolean onStopJob(JobParameters params) {

        // Returning true asks the system to reschedule a job that was stopped early; the worker
        // thread is not interrupted here.
        return true;
    }
}
