/*
 * Stand-in for com.firebase:firebase-jobdispatcher (JobService), which no registry serves.
 * A started service that runs the job it is started for (see GooglePlayDriver) and stops when
 * the job is done.
 */
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base of the services that run jobs. */
public abstract class JobService extends Service {
    private int runningJobs;
    private int lastStartId;

    /** Starts the job; returns true while work goes on in the background (then call jobFinished). */
    public abstract boolean onStartJob(JobParameters job);

    /** The job is stopped before it finished; returns true to run it again. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        lastStartId = startId;
        String tag = intent == null ? null : intent.getStringExtra(GooglePlayDriver.EXTRA_TAG);
        final String service = getClass().getName();
        JobParameters parameters = new JobParameters() {
            @Override
            public String getService() {
                return service;
            }

            @Override
            public String getTag() {
                return tag;
            }
        };
        runningJobs++;
        if (!onStartJob(parameters)) {
            jobFinished(parameters, false);
        }
        return START_NOT_STICKY;
    }

    /** The job is done (this stand-in does not run a job again, whatever needsReschedule says). */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        if (--runningJobs <= 0) {
            runningJobs = 0;
            stopSelf(lastStartId);
        }
    }

    /**
     * Null here; the library's JobService returns a binder, since its driver binds to the service.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
