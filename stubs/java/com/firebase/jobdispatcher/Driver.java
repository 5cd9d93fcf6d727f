/*
 * Stand-in for com.firebase:firebase-jobdispatcher (Driver), which no registry serves.
 */
package com.firebase.jobdispatcher;

/** Runs scheduled jobs. */
public interface Driver {
    /** Schedules the job; returns false when it cannot. */
    boolean schedule(Job job);
}
