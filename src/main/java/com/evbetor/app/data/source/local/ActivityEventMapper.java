/*
 * Turns an activity event and its user's id, which is passed as text, into the column values of
 * one stored event row.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;

import com.evbetor.app.data.pojo.ActivityEvent;

public class ActivityEventMapper {
    static class Converter {
        /**
         * take_part and hint are left out, so a new row gets their defaults.
         */
        static ContentValues toContentValues(ActivityEvent event, String uid) {
            ContentValues values = new ContentValues();
            values.put("event_id", event.id);
            values.put("user_id", uid);
            values.put("expired_time", event.expiredTime);
            return values;
        }
    }
}
