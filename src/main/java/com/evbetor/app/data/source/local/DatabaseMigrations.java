/*
 * Schema upgrade steps for the local SQLite database, each a static method that runs DDL directly
 * on the SQLiteDatabase it is given. Most steps add columns to BookStore or UserStore, or create
 * new tables. createReadHistoryTable also fills its new table from existing BookStore rows, and
 * createReadingStatisticsTables seeds one row. A step that creates a table or adds a column cannot
 * run twice on the same database, because SQLite rejects a second CREATE TABLE or ADD COLUMN with
 * the same name.
 */
package com.evbetor.app.data.source.local;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.data.pojo.ReadHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Database schema upgrade steps.
 */
class DatabaseMigrations {

    @Deprecated
    static void addVipExpiredTimeColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE UserStore ADD COLUMN vip_expired_time TEXT");
    }

    @Deprecated
    static void addBookColumns(SQLiteDatabase db) {
        // The defaults give every existing book row a value for each new column, so readers of
        // these columns see '' or 0 rather than null.
        db.execSQL("ALTER TABLE BookStore ADD COLUMN description TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN category TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN subcategory TEXT default ''");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN vote_number INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN status INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN dirty INTEGER default 0");
        db.execSQL("ALTER TABLE BookStore ADD COLUMN words_count INTEGER default 0");
    }

    @Deprecated
    static void addNewUpdateColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE BookStore ADD COLUMN new_update INTEGER default 0");
    }

    @Deprecated
    static void createLikeAndSearchTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE CommentLikeStore(id INTEGER PRIMARY KEY AUTOINCREMENT, like INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE SearchHistoryStore(_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT UNIQUE)");
    }

    static void createActivityEventTable(SQLiteDatabase db) {
        // The composite key allows one row per event per user; inserts with CONFLICT_IGNORE in
        // LocalDataStore.deleteActivityEvents rely on it to skip pairs already stored.
        db.execSQL("CREATE TABLE ActivityEventStore(event_id TEXT, user_id INTEGER, expired_time TEXT, take_part INTEGER DEFAULT 0 , hint_time TEXT,hint INTEGER DEFAULT 0, PRIMARY KEY(event_id,user_id))");
    }

    static void addBookTagsColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE BookStore Add COLUMN tags TEXT");
    }

    static void createReadHistoryTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE ReadHistoryStore (_id INTEGER PRIMARY KEY AUTOINCREMENT, book_id INTEGER, chapter_id INTEGER, chapter_title TEXT NOT NULL, position INTEGER, read_time INTEGER NOT NULL, sync_time INTEGER NOT NULL)");
        List<ReadHistory> history = new ArrayList<>();
        // Only the 50 most recently read books are copied, and each book's last-read fields become
        // one history row with sync_time 0.
        try (Cursor cursor = db.rawQuery("SELECT * FROM BookStore ORDER BY lastReadTime DESC LIMIT 50", null)) {
            while (cursor.moveToNext()) {
                int bookId = cursor.getInt(cursor.getColumnIndex("id"));
                int chapterId = cursor.getInt(cursor.getColumnIndex("lastReadChapter"));
                String chapterTitle = cursor.getString(cursor.getColumnIndex("lastReadTitle"));
                int position = cursor.getInt(cursor.getColumnIndex("lastReadPosition"));
                Long lastReadTime = cursor.getLong(cursor.getColumnIndex("lastReadTime"));
                history.add(new ReadHistory(bookId, chapterId, chapterTitle, position, lastReadTime, 0L));
            }
        }
        // Rows are inserted from the collected list after the try block has closed the cursor, so
        // no insert runs while the SELECT over BookStore is still open.
        for (ReadHistory readHistory : history) {
            db.insert("ReadHistoryStore", null, ReadHistoryMapper.Converter.toContentValues(readHistory));
        }
    }

    static void createReadingStatisticsTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE reading_statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER NOT NULL,start_time INTEGER DEFAULT 0,end_time INTEGER DEFAULT 0,duration INTEGER DEFAULT 0,report INTEGER DEFAULT 0)");
        db.execSQL("CREATE TABLE user_statistics (_id INTEGER PRIMARY KEY AUTOINCREMENT,uid INTEGER NOT NULL UNIQUE,latest_use_app INTEGER DEFAULT 0,daily_duration INTEGER DEFAULT 0,accumulated_duration INTEGER DEFAULT 0 )");
        // Seeds a user_statistics row with uid -1; LocalDataStore.clearStatistics deletes exactly
        // this row.
        db.execSQL("INSERT INTO user_statistics (uid) VALUES (-1)");
    }

}
