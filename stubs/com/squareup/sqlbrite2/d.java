package com.squareup.sqlbrite2;

import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Scheduler;

import java.util.function.Consumer;

/** Stand-in: sqlbrite2's SqlBrite factory under the short names that LocalDataStore calls. */
public final class d {
    private final Consumer<String> logger;

    d(Consumer<String> logger) {
        this.logger = logger;
    }

    /** wrapDatabaseHelper: queries run through the helper, and query streams emit on the scheduler. */
    public BriteDatabase a(SQLiteOpenHelper helper, Scheduler scheduler) {
        return new BriteDatabase(helper, logger, scheduler);
    }

    /** The builder. */
    public static final class a {
        private Consumer<String> logger = message -> {
        };

        public a a(Consumer<String> logger) {
            this.logger = logger;
            return this;
        }

        public d a() {
            return new d(logger);
        }
    }
}
