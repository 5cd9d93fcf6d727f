/*
 * Stand-in for com.firebase:firebase-jobdispatcher (GooglePlayDriver), which no registry serves.
 * Instead of handing the job to Google Play services, it starts the job's service on this device
 * at once, with the job's tag in the intent.
 */
package com.firebase.jobdispatcher;

import android.content.Context;
import android.content.Intent;

/** Driver that runs jobs on this device. */
public class GooglePlayDriver implements Driver {
    static final String EXTRA_TAG = "com.firebase.jobdispatcher.TAG";
    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public boolean schedule(Job job) {
        Intent intent = new Intent().setClassName(context, job.getService()).putExtra(EXTRA_TAG, job.getTag());
        return context.startService(intent) != null;
    }
}
