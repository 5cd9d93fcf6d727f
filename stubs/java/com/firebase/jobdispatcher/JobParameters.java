/*
 * Stand-in for com.firebase:firebase-jobdispatcher (JobParameters), which no registry serves.
 */
package com.firebase.jobdispatcher;

/** What a running job knows about itself. */
public interface JobParameters {
    String getService();

    String getTag();
}
