/*
 * Day and time-of-day helpers computed in the device's default time zone. Same-day checks compare
 * formatted date strings. Day differences are measured against a day's midnight through toCalendar
 * and clearTime. isInTimeRange tests the current clock against a daily window that may cross
 * midnight.
 */
package com.jalrivio.easy.clean.cache.helper;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static boolean isToday(Date date) {
        return isSameDay(date, "yyyy-MM-dd");
    }

    private static boolean isSameDay(Date date, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        if (sdf.format(date).equals(sdf.format(new Date()))) {
            return true;
        }
        return false;
    }

    /**
     * The result is positive when startTime is later and negative when it is earlier, and integer
     * division drops partial days. Example: end on day 1 at 18:00 and start on day 3 at 10:00 give
     * 2 days 10 hours, so 2; swapping them gives -2.
     */
    public static int daysBetween(long startTime, long endTime) {
        // 较大的时间减去较小时间所在日的零点；否则用较小时间所在日的零点减去另一时间
        long diff = startTime > endTime
                ? startTime - clearTime(toCalendar(endTime)).getTimeInMillis()
                : clearTime(toCalendar(startTime)).getTimeInMillis() - endTime;
        return (int) (diff / (1000 * 60 * 60 * 24));
    }

    public static Calendar toCalendar(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);
        return calendar;
    }

    /**
     * Mutates and returns the same Calendar, so a caller passing a shared instance loses its time
     * of day.
     */
    public static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static String getWeekdayName() {
        String[] weekdays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(System.currentTimeMillis()));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes the
        // array, which starts with Sunday.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
        if (w < 0) {
            w = 0;
        }
        return weekdays[w];
    }

    public static String formatNow(String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    public static boolean isInTimeRange(int startH, int startM, int endH, int endM) {
        long now = System.currentTimeMillis();
        Time nowTime = new Time();
        nowTime.set(now);

        Time time1 = new Time();
        time1.set(now);
        time1.hour = startH;
        time1.minute = startM;

        Time time2 = new Time();
        time2.set(now);
        time2.hour = endH;
        time2.minute = endM;

        // An end earlier than the start means the window wraps past midnight, as in 22:00 to
        // 06:00. Seconds are copied from now, and all bounds are exclusive.
        boolean isNextDayTime = time2.before(time1);

        if (isNextDayTime) {
            Time time3 = new Time();
            time3.set(time1.toMillis(true) - 24 * 3600 * 1000);
            // result1 covers the time after yesterday's start and before today's end, so 05:00
            // passes. result2 covers today after the start, so 23:30 passes.
            boolean result1 = time3.before(nowTime) && nowTime.before(time2);

            Time time4 = new Time();
            time4.set(time3.toMillis(true) + 24 * 3600 * 1000);
            boolean result2 = time4.before(nowTime);

            return result1 || result2;
        } else {
            return time1.before(nowTime) && nowTime.before(time2);
        }
    }
}
