package com.garnovex.salesgenericversion.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Job 1: the background location upload.
 */
public class BackNotification extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return true;
    }
}
