package com.jalrivio.easy.clean.cache.helper;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jalrivio.easy.clean.cache.core.AppScanManager;
import com.jalrivio.easy.clean.cache.model.AppInfo;
import com.jalrivio.easy.clean.cache.permission.UsageAccessChecker;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 获取最近使用的应用
 */

public class AppListUtil {
    public static List<AppInfo> getRecentApps(Context context, int count) {
        List<String> packageNames;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) { // 5.0以前
            packageNames = getLegacyRunningPackages(context);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) { // 5.0~6.0
            packageNames = getForegroundProcessPackages();
        } else { // 7.0+
            if (UsageAccessChecker.isGranted(context)) {
                // 已开通权限
                packageNames = getUsageStatsPackages(context);
            } else {
                // 未开通权限
                packageNames = getCandidatePackages(context);
            }
        }

        if (count <= 0) {
            count = (int) (40 + Math.random() * 20);
        }

        List<AppInfo> apps = new ArrayList<>();
        int index = 0;
        for (String packageName : packageNames) {
            AppInfo appInfo = PackageUtil.getAppInfo(context, packageName);
            if (appInfo != null) {
                apps.add(appInfo);
                index++;
            }

            if (index >= count) {
                break;
            }
        }

        return apps;
    }

    public static List<String> getLegacyRunningPackages(Context cxt) {
        List<String> packages = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(50);
            if (taskInfos != null && taskInfos.size() > 0) {
                for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
                    if (taskInfo == null || taskInfo.baseActivity == null) {
                        continue;
                    }

                    String pkgName = taskInfo.baseActivity.getPackageName();
                    if (!TextUtils.isEmpty(pkgName)) {
                        packages.add(pkgName);
                    }
                }
            }
        }

        return packages;
    }

    public static List<String> getForegroundProcessPackages() {
        List<String> packages = new ArrayList<>();

        List<AndroidAppProcess> processInfos = AndroidProcesses.getRunningAppProcesses();
        for (AndroidAppProcess processInfo : processInfos) {
            String pkgName = processInfo.getPackageName();
            if (!TextUtils.isEmpty(pkgName)) {
                packages.add(pkgName);
            }
        }

        return packages;
    }

    public static List<String> getCandidatePackages(Context context) {
        List<String> packages = new ArrayList<>();
        AppScanManager.AppScanResult scanResult = AppScanManager.getInstance().getScanResult();
        if (scanResult != null && scanResult.packageNames != null && scanResult.packageNames.size() > 0) {
            packages.addAll(scanResult.packageNames);
        } else {
            packages.addAll(PackageUtil.getLauncherPackages(context));
        }
        Collections.shuffle(packages);
        return packages;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static List<String> getUsageStatsPackages(Context context) {
        List<String> packages = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            long ts = System.currentTimeMillis();
            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> queryUsageStats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, ts - 1000 * 60 * 60 * 12, ts);
            if (queryUsageStats != null && !queryUsageStats.isEmpty()) {
                Collections.sort(queryUsageStats, new Comparator<UsageStats>() {
                    @Override
                    public int compare(UsageStats a, UsageStats b) {
                        return Long.compare(a.getLastTimeUsed(), b.getLastTimeUsed());
                    }
                });
                for (UsageStats usageStats : queryUsageStats) {
                    packages.remove(usageStats.getPackageName());
                    packages.add(usageStats.getPackageName());
                }
            }
            Collections.reverse(packages);
        }
        return packages;
    }

    public static boolean isServiceRunning(Context context, String className) {
        if (TextUtils.isEmpty(className)) {
            return false;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }

        List<ActivityManager.RunningServiceInfo> taskInfos = am.getRunningServices(100);
        if (taskInfos == null || taskInfos.size() == 0) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo taskInfo : taskInfos) {
            if (taskInfo == null || taskInfo.service == null) {
                continue;
            }

            if (className.equals(taskInfo.service.getClassName())) {
                return true;
            }
        }

        return false;
    }

    public static void bringAppToFront(Context cxt) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskInfos = am.getRunningTasks(200);
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfos) {
            if (taskInfo == null || taskInfo.baseActivity == null) {
                continue;
            }

            String pkgName = taskInfo.baseActivity.getPackageName();
            if (pkgName.equals(cxt.getPackageName())) {
                am.moveTaskToFront(taskInfo.id, 0);
            }
        }
    }

}
