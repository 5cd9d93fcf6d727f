/*
 * Stand-in for com.firebase:firebase-jobdispatcher (FirebaseJobDispatcher), which no registry serves.
 * Only the members the app calls.
 */
package com.firebase.jobdispatcher;

/** Schedules jobs through a driver. */
public class FirebaseJobDispatcher {
    private final Driver driver;

    public FirebaseJobDispatcher(Driver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    /** Schedules the job; throws when it cannot be scheduled. */
    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("job not scheduled: " + job.getTag());
        }
    }

    /** Thrown by mustSchedule. */
    public static final class ScheduleFailedException extends RuntimeException {
        ScheduleFailedException(String message) {
            super(message);
        }
    }
}
