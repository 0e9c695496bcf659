/*
 * Copies users between User objects and UserStore rows. The full-row toContentValues writes every
 * column. The Avatar and Surplus overloads each write a single column, for updates that must leave
 * the rest of the row as it was.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;

public class UserMapper {
    static User fromCursor(Cursor cursor) {
        User user = new User();
        user.id = cursor.getInt(cursor.getColumnIndex("id"));
        user.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
        user.surplus = cursor.getInt(cursor.getColumnIndex("surplus"));
        user.signIn = cursor.getInt(cursor.getColumnIndex("sign_in")) == 1;
        user.signTime = cursor.getLong(cursor.getColumnIndex("sign_time"));
        // vip_expired_time is added by upgrade step 2, so reading it needs a database at version 2
        // or later.
        user.vipExpiredTime = cursor.getString(cursor.getColumnIndex("vip_expired_time"));
        return user;
    }

    static ContentValues toContentValues(User user) {
        ContentValues values = new ContentValues();
        values.put("id", user.id);
        values.put("avatar", user.avatar);
        values.put("surplus", user.surplus);
        // The boolean is bound as 1 or 0, and fromCursor's comparison with 1 turns it back into
        // signIn.
        values.put("sign_in", user.signIn);
        values.put("sign_time", user.signTime);
        values.put("vip_expired_time", user.vipExpiredTime);
        return values;
    }

    static ContentValues toContentValues(Avatar avatar) {
        ContentValues values = new ContentValues(1);
        values.put("avatar", avatar.url);
        return values;
    }

    static ContentValues toContentValues(Surplus surplus) {
        ContentValues values = new ContentValues(1);
        values.put("surplus", surplus.surplus);
        return values;
    }
}
