/*
 * Converts ReadHistory objects to and from ReadHistoryStore rows. toContentValues writes every
 * column except _id, so an insert gets a new autoincrement id and an update leaves the row's _id
 * unchanged. fromCursor finds columns by name, so it works on any SELECT that includes them, such
 * as SELECT *, and it does not read _id.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.ReadHistory;

public class ReadHistoryMapper {
    static class Converter {
        static ContentValues toContentValues(ReadHistory readHistory) {
            ContentValues values = new ContentValues();
            values.put("book_id", readHistory.getBookId());
            values.put("chapter_id", readHistory.getChapterId());
            values.put("chapter_title", readHistory.getChapterTitle());
            values.put("position", readHistory.getPosition());
            values.put("read_time", readHistory.getReadTime());
            values.put("sync_time", readHistory.getSyncTime());
            return values;
        }

        static ReadHistory fromCursor(Cursor cursor) {
            int bookIdCol = cursor.getColumnIndex("book_id");
            int chapterIdCol = cursor.getColumnIndex("chapter_id");
            int chapterTitleCol = cursor.getColumnIndex("chapter_title");
            int positionCol = cursor.getColumnIndex("position");
            int readTimeCol = cursor.getColumnIndex("read_time");
            int syncTimeCol = cursor.getColumnIndex("sync_time");

            int bookId = cursor.getInt(bookIdCol);
            int chapterId = cursor.getInt(chapterIdCol);
            String chapterTitle = cursor.getString(chapterTitleCol);
            int position = cursor.getInt(positionCol);
            // read_time and sync_time are read as long values; new rows from updateReadHistory and
            // from the migration carry a sync_time of 0.
            Long readTime = cursor.getLong(readTimeCol);
            Long syncTime = cursor.getLong(syncTimeCol);
            return new ReadHistory(bookId, chapterId, chapterTitle, position, readTime, syncTime);
        }
    }
}
