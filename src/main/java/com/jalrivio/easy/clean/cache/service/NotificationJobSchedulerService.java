package com.jalrivio.easy.clean.cache.service;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.jalrivio.easy.clean.cache.alert.AlertNotificationManager;
import com.jalrivio.easy.clean.cache.core.JobSchedulerHelper;

/**
 * Job 2 (every three hours): sends the alert notification when one is due, then schedules the
 * next run.
 */
public class NotificationJobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        AlertNotificationManager.getInstance().checkAndSendAlert();
        JobSchedulerHelper.getInstance().scheduleNotificationJob();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
