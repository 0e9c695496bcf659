/*
 * Immutable value for one day's reading. The tests expect five minutes read to arrive as a
 * duration of 300, and the day as local midnight divided by 1000.
 */
package com.evbetor.app.data.source.remote.bean;

/**
 * One day of reading: time is the day's start and duration the minutes read, both in seconds.
 */
public class StatisticsReport {
    private final long time;
    private final int duration;

    public StatisticsReport(long time, int duration) {
        this.time = time;
        this.duration = duration;
    }

    public long getTime() {
        return time;
    }

    public int getDuration() {
        return duration;
    }
}
