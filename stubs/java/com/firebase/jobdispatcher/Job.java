/*
 * Stand-in for com.firebase:firebase-jobdispatcher (Job), which no registry serves.
 * Only the members the app calls.
 */
package com.firebase.jobdispatcher;

/** A job: the service that runs it and its tag. */
public final class Job implements JobParameters {
    private final Class<? extends JobService> service;
    private final String tag;

    private Job(Builder builder) {
        this.service = builder.service;
        this.tag = builder.tag;
    }

    @Override
    public String getService() {
        return service.getName();
    }

    @Override
    public String getTag() {
        return tag;
    }

    /** Builds a job. */
    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;

        Builder() {
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Job build() {
            // The library's builder throws its ValidationException here, not
            // IllegalStateException.
            if (service == null || tag == null) {
                throw new IllegalStateException("service and tag are required");
            }
            return new Job(this);
        }
    }
}
