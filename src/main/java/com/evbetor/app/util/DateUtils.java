/*
 * Static helpers for time values: a pass-through conversion for stored times, and local-day
 * arithmetic built on Calendar.
 */
package com.evbetor.app.util;

import java.util.Calendar;

/**
 * Times in milliseconds, days in the local time zone.
 */
public class DateUtils {

    /** The value that the time columns store for a time in milliseconds. */
    public static long timestamp(long millis) {
        return millis;
    }

    public static long currentTimestamp() {
        return timestamp(System.currentTimeMillis());
    }

    public static boolean isSameDay(long first, long second) {
        // Compares the two days' midnights, so 23:59 and 00:01 of the next day differ, while 00:01
        // and 23:59 of the same day match.
        return startOfDay(first) == startOfDay(second);
    }

    /** Local midnight of the day that millis falls on. */
    public static long startOfDay(long millis) {
        // Calendar.getInstance uses the default time zone, so the result follows the device's
        // zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
