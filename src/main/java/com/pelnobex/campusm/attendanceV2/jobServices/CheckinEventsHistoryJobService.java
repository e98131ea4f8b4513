/*
 * Runs a check-in history update as a scheduled Android job. onStartJob stores the application and
 * job parameters in fields and starts a CheckinHistoryUpdateTask built with this service. When the
 * application is null it returns false, so the system treats the job as already done.
 */
package com.pelnobex.campusm.attendanceV2.jobServices;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.pelnobex.campusm.cmApp;

public class CheckinEventsHistoryJobService extends JobService{
    public static final String JOB_TAG = "_checkin_history_update_job";
    cmApp app;
    CheckinHistoryUpdateTask historyTask;
    JobParameters params;

    @Override
    public boolean onStartJob(JobParameters params) {
        app = (cmApp) getApplication();
        this.params = params;
        if(app != null){
            historyTask = new CheckinHistoryUpdateTask(this);
            historyTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
        // The task runs on the shared AsyncTask thread pool and finishes the job.
        return app != null;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        jobFinished(params, false);
        // Returning false tells the job scheduler not to reschedule the stopped job.
        return false;
    }

}
