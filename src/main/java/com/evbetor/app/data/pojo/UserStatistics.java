/*
 * Immutable per-user statistics: the uid, the day's reading time and the time the app was last
 * used. The tests read dailyDuration in minutes, for example 15 after ten minutes read and five
 * added.
 */
package com.evbetor.app.data.pojo;

public class UserStatistics {
    private final int uid;
    private final int dailyDuration;
    private final long latestUseTime;

    /**
     * @param latestUseTime milliseconds, as latest_use_app holds it
     */
    public UserStatistics(int uid, int dailyDuration, long latestUseTime) {
        this.uid = uid;
        this.dailyDuration = dailyDuration;
        this.latestUseTime = latestUseTime;
    }

    public int getUid() {
        return uid;
    }

    public int getDailyDuration() {
        return dailyDuration;
    }

    public long getLatestUseTime() {
        return latestUseTime;
    }
}
