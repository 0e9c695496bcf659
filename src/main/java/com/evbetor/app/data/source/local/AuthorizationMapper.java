/*
 * Copies a token between an Authorization and a row keyed by user id, with one static method for
 * each direction.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Authorization;

public class AuthorizationMapper {
    /**
     * The row's id is the uid of the user it signs in, which the joins on UserStore match.
     */
    static ContentValues toContentValues(int uid, Authorization authorization) {
        ContentValues values = new ContentValues();
        values.put("id", uid);
        values.put("token", authorization.token);
        return values;
    }

    /**
     * Reads only the token, so the id column is not copied back, and the cursor must already sit
     * on a row.
     */
    static Authorization fromCursor(Cursor cursor) {
        Authorization authorization = new Authorization();
        authorization.token = cursor.getString(cursor.getColumnIndex("token"));
        return authorization;
    }
}
