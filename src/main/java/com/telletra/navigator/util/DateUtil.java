package com.telletra.navigator.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Day arithmetic for the date pickers and result day navigation.
 */
public class DateUtil {

    /**
     * Sets the time of day to midnight.
     */
    public static void normalizeToDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    public static Date addDay(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

    /**
     * True when the day of date lies between today + minDays and today + maxDays, both included.
     */
    public static boolean isValid(Date date, int minDays, int maxDays) {
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        normalizeToDay(day);
        Calendar min = Calendar.getInstance();
        normalizeToDay(min);
        min.add(Calendar.DATE, minDays);
        Calendar max = Calendar.getInstance();
        normalizeToDay(max);
        max.add(Calendar.DATE, maxDays);
        return !day.before(min) && !day.after(max);
    }
}
