/*
 * Each getter queries ActivityManager again, so separate calls may see different moments.
 * getUsedMemory takes both numbers from one snapshot so that they agree.
 */
package com.jalrivio.easy.clean.cache.common.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Memory figures in bytes, read from ActivityManager.MemoryInfo.
 */
public class MemoryUtils {

    private static ActivityManager.MemoryInfo readMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without the service, MemoryInfo keeps its zero defaults and every getter returns 0.
        if (am != null) {
            am.getMemoryInfo(memoryInfo);
        }
        return memoryInfo;
    }

    public static long getTotalMemory(Context context) {
        return readMemoryInfo(context).totalMem;
    }

    public static long getAvailableMemory(Context context) {
        return readMemoryInfo(context).availMem;
    }

    public static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = readMemoryInfo(context);
        // For example, a totalMem of 4 GB with an availMem of 1.5 GB gives 2.5 GB used.
        return memoryInfo.totalMem - memoryInfo.availMem;
    }
}
