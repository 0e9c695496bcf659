/*
 * Opens data.db and keeps its schema current along one upgrade path. A new database gets the three
 * version-1 tables and then runs the same numbered steps an old install runs, so both end with the
 * same schema. onUpgrade applies each step once, in rising order.
 */
package com.evbetor.app.data.source.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the version-1 tables and brings them up to the version asked for through
 * DatabaseMigrations.
 */
class DatabaseOpenHelper extends SQLiteOpenHelper {
    /**
     * The tests open this same file through their own helper, either to build a version-1 database
     * or to list its tables.
     */
    private static final String DATABASE_NAME = "data.db";

    /**
     * Kept because onCreate receives no target version, yet it must run every step up to that
     * version.
     */
    private final int version;

    DatabaseOpenHelper(Context context, int version) {
        super(context, DATABASE_NAME, null, version);
        this.version = version;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BookStore(id INTEGER PRIMARY KEY, favorite INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, auto_subscribe INTEGER DEFAULT 0, lastReadChapter INTEGER, lastReadTitle TEXT, lastReadPosition INTEGER, lastReadTime INTEGER DEFAULT 0, updateTime TEXT, chapterUpdateTime INTEGER)");
        db.execSQL("CREATE TABLE UserStore(id INTEGER PRIMARY KEY, avatar TEXT, surplus INTEGER DEFAULT 0, sign_in INTEGER DEFAULT 0, sign_time INTEGER)");
        db.execSQL("CREATE TABLE AuthorizationStore(id INTEGER PRIMARY KEY, token TEXT)");
        // Worked through for version 9: onUpgrade(db, 1, 9) runs steps 2 to 9, the same steps a
        // version-1 install gets when it upgrades.
        onUpgrade(db, 1, version);
    }

    /**
     * Runs each step above oldVersion, up to newVersion, in order.
     */
    @Override
    @SuppressWarnings("deprecation")
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 4 to 9 the loop runs steps 5 through 9. When newVersion is not above
        // oldVersion, it runs none.
        for (int step = oldVersion + 1; step <= newVersion; step++) {
            switch (step) {
                case 2:
                    DatabaseMigrations.addVipExpiredTimeColumn(db);
                    break;
                case 3:
                    DatabaseMigrations.addBookColumns(db);
                    break;
                case 4:
                    DatabaseMigrations.addNewUpdateColumn(db);
                    break;
                case 5:
                    DatabaseMigrations.createLikeAndSearchTables(db);
                    break;
                case 6:
                    DatabaseMigrations.createActivityEventTable(db);
                    break;
                case 7:
                    DatabaseMigrations.addBookTagsColumn(db);
                    break;
                case 8:
                    DatabaseMigrations.createReadHistoryTable(db);
                    break;
                case 9:
                    DatabaseMigrations.createReadingStatisticsTables(db);
                    break;
                // A step without a case changes nothing, so raising the version without adding a
                // case leaves the schema as it was.
                default:
                    break;
            }
        }
    }
}
