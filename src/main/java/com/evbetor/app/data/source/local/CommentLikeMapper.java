/*
 * Builds the one-column row that marks a comment, by its text id, as liked.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;

public class CommentLikeMapper {
    static ContentValues toContentValues(String id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        return values;
    }
}
