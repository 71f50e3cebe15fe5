/*
 * Turns byte counts into a number and unit pair with at most three significant figures, and turns
 * minute counts into an hour-and-minute text.
 */
package com.jalrivio.easy.clean.cache.helper;

public class SizeFormatter {
    public static String formatSize(long size) {
        SizeResult result = toSizeResult(size);
        return result.number + result.unit;
    }

    public static SizeResult toSizeResult(long size) {
        if (size < 1000) {
            SizeResult result = new SizeResult();
            result.unit = "B";
            result.number = String.valueOf(size);
            return result;
        }
        // Sizes from 1000 to 1023 bytes already move to KB, because the B case stops at 1000 while
        // units step by 1024. In the loop, x is the whole count in units[i] and old is the count
        // one unit lower, so the fraction is recovered as old / 1024.
        long x = size / 1024;
        String[] units = {"KB", "MB", "GB", "TB", "PB", "EB"};
        SizeResult result = null;
        long old = size;
        for (int i = 0; i < units.length; ++i) {
            if (x < 1000) {
                result = buildSizeResult(x, old, units[i]);
                break;
            } else {
                old = x;
                x /= 1024;
            }
        }
        if (result == null) {
            result = new SizeResult();
            result.unit = units[units.length - 1];
            result.number = String.valueOf(old);
        }
        return result;
    }

    private static SizeResult buildSizeResult(long x, long old, String unit) {
        String str;
        // Example: 1536 bytes gives x = 1 and old = 1536, so 1.50 KB; 150000 bytes gives x = 146,
        // shown as 146 KB. Decimals use the default locale's separator.
        if (x > 99) {
            str = String.valueOf(x);
        } else if (x > 9) {
            str = String.format("%.1f", old / 1024F);
        } else {
            str = String.format("%.2f", old / 1024F);
        }
        SizeResult result = new SizeResult();
        result.unit = unit;
        result.number = str;
        return result;
    }

    public static String formatDuration(int minutes) {
        String ret;
        if (minutes >= 60) {
            // Example: 135 minutes gives 2 hours and 15 minutes, written with the hour and minute
            // suffixes.
            ret = minutes / 60 + "小时" + minutes % 60 + "分钟";
        } else {
            ret = minutes + "分钟";
        }
        return ret;
    }

    public static class SizeResult {
        public String number;
        public String unit;
    }
}
