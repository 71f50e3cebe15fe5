package com.jalrivio.easy.clean.cache.core;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import com.jalrivio.easy.clean.cache.CleanApp;
import com.jalrivio.easy.clean.cache.common.util.Logger;
import com.jalrivio.easy.clean.cache.service.AliveJobSchedulerService;
import com.jalrivio.easy.clean.cache.service.NotificationJobSchedulerService;

/**
 * Schedules both background jobs on Lollipop and above; AlarmScheduler handles older versions.
 */
public class JobSchedulerHelper {
    private Context context;

    private JobSchedulerHelper() {
        context = CleanApp.getInstance();
    }

    private static volatile JobSchedulerHelper instance;

    public static JobSchedulerHelper getInstance() {
        if (instance == null) {
            synchronized (JobSchedulerHelper.class) {
                if (instance == null) {
                    instance = new JobSchedulerHelper();
                }
            }
        }
        return instance;
    }

    public void scheduleNotificationJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler == null) {
                    return;
                }
                // Job ids 2 (notification) and 1 (alive) must stay distinct, because scheduling
                // with an existing id replaces that job.
                JobInfo.Builder builder = new JobInfo.Builder(2, new ComponentName(context, NotificationJobSchedulerService.class));
                // From N on, a one-shot delayed job is used instead of setPeriodic, whose interval
                // is held to at least 15 minutes there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 3 * 60 * 60 * 1000 = 10 800 000 ms, three hours.
                    builder.setMinimumLatency(3 * 60 * 60 * 1000);
                } else {
                    builder.setPeriodic(3 * 60 * 60 * 1000);
                }
                // A persisted job survives reboot but needs the boot-completed permission, or
                // scheduling throws. Any such exception is caught and logged here.
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                builder.setRequiresCharging(false);
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                Logger.log(e.toString());
            }
        }
    }

    public void scheduleAliveJob() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                if (jobScheduler == null) {
                    return;
                }
                JobInfo.Builder builder = new JobInfo.Builder(1, new ComponentName(context, AliveJobSchedulerService.class));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // 60 * 1000 = 60 000 ms, one minute.
                    builder.setMinimumLatency(60 * 1000);
                } else {
                    builder.setPeriodic(60 * 1000);
                }
                builder.setPersisted(true);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
                builder.setRequiresCharging(false);
                jobScheduler.schedule(builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
