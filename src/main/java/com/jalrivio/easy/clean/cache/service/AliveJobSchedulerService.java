package com.jalrivio.easy.clean.cache.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.jalrivio.easy.clean.cache.core.JobSchedulerHelper;

/**
 * Job 1 (every minute): restarts LocalService if it was stopped, then schedules the next run.
 */
public class AliveJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LocalService.ensureRunning(this);
        JobSchedulerHelper.getInstance().scheduleAliveJob();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
