/*
 * Copies books between Book objects and BookStore rows, and builds the partial row that records
 * reading progress. fromCursor reads every column. toContentValues writes only the catalogue
 * columns, and readProgressValues writes only the four progress columns. Each write therefore
 * touches its own part of the row and leaves the rest as it was.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.database.Cursor;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.util.DateUtils;

public class BookMapper {
    /**
     * Columns are looked up by name, so this works with any SELECT * on BookStore.
     */
    static Book fromCursor(Cursor cursor) {
        Book book = new Book();
        // Each getColumnIndex call looks the name up afresh, and a column the query lacks gives
        // index -1.
        book.id = cursor.getInt(cursor.getColumnIndex("id"));
        book.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
        book.description = cursor.getString(cursor.getColumnIndex("description"));
        book.category = cursor.getString(cursor.getColumnIndex("category"));
        book.subcategory = cursor.getString(cursor.getColumnIndex("subcategory"));
        book.voteNumber = cursor.getInt(cursor.getColumnIndex("vote_number"));
        book.status = cursor.getInt(cursor.getColumnIndex("status"));
        book.wordsCount = cursor.getInt(cursor.getColumnIndex("words_count"));
        book.tags = cursor.getString(cursor.getColumnIndex("tags"));
        // Flags are stored as integers: only a stored 1 reads as true, and any other value reads
        // as false.
        book.favorite = cursor.getInt(cursor.getColumnIndex("favorite")) == 1;
        book.deleted = cursor.getInt(cursor.getColumnIndex("deleted")) == 1;
        book.autoSubscribe = cursor.getInt(cursor.getColumnIndex("auto_subscribe")) == 1;
        book.dirty = cursor.getInt(cursor.getColumnIndex("dirty")) == 1;
        book.newUpdate = cursor.getInt(cursor.getColumnIndex("new_update")) == 1;
        book.chapterUpdateTime = cursor.getLong(cursor.getColumnIndex("chapterUpdateTime"));
        book.lastReadChapter = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
        // The field and its column differ in name: lastReadChapterTitle is filled from
        // lastReadTitle.
        book.lastReadChapterTitle = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
        book.lastReadPosition = cursor.getInt(cursor.getColumnIndex("lastReadPosition"));
        book.lastReadTime = cursor.getLong(cursor.getColumnIndex("lastReadTime"));
        return book;
    }

    /**
     * Only the book's own data. The shelf and reading state that LocalDataStore keeps in the same
     * row is left out, so writing these values never resets it.
     */
    static ContentValues toContentValues(Book book) {
        ContentValues values = new ContentValues();
        // The id is written too, so the same values can create the row as well as update it.
        values.put("id", book.id);
        values.put("updateTime", book.updateTime);
        values.put("description", book.description);
        values.put("category", book.category);
        values.put("subcategory", book.subcategory);
        values.put("vote_number", book.voteNumber);
        values.put("status", book.status);
        values.put("words_count", book.wordsCount);
        values.put("tags", book.tags);
        return values;
    }

    /**
     * lastReadTime is set to now, so the book moves to the top of LocalDataStore.getRecentBooks.
     */
    static ContentValues readProgressValues(int chapterId, String chapterTitle, long position) {
        ContentValues values = new ContentValues();
        values.put("lastReadChapter", chapterId);
        values.put("lastReadTitle", chapterTitle);
        values.put("lastReadPosition", position);
        // DateUtils.timestamp returns its argument unchanged, so lastReadTime holds milliseconds.
        values.put("lastReadTime", DateUtils.timestamp(System.currentTimeMillis()));
        return values;
    }
}
