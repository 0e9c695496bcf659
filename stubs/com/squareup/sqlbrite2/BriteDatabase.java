package com.squareup.sqlbrite2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.c.h;
import io.reactivex.q;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * Stand-in: sqlbrite2's BriteDatabase under the short names that LocalDataStore calls. It hands on
 * to Android's SQLite, and each write to a table runs the query streams of that table again; a
 * write inside a transaction does so when the transaction ends successfully.
 */
public final class BriteDatabase {
    private final SQLiteOpenHelper helper;
    private final Consumer<String> logger;
    private final Scheduler scheduler;
    private final Subject<Set<String>> triggers = PublishSubject.<Set<String>>create().toSerialized();
    private final ThreadLocal<b> transaction = new ThreadLocal<>();
    private volatile boolean logging;

    BriteDatabase(SQLiteOpenHelper helper, Consumer<String> logger, Scheduler scheduler) {
        this.helper = helper;
        this.logger = logger;
        this.scheduler = scheduler;
    }

    /** setLoggingEnabled */
    public void a(boolean enabled) {
        logging = enabled;
    }

    /** query */
    public Cursor a(String sql, String... args) {
        log("QUERY", sql, args);
        return helper.getReadableDatabase().rawQuery(sql, args);
    }

    /** createQuery: runs when subscribed and again after each write to table. */
    public QueryObservable a(String table, String sql, String... args) {
        Query query = new Query(sql, args);
        return new QueryObservable(triggers.filter(tables -> tables.contains(table))
            .map(tables -> query)
            .startWith(query)
            .observeOn(scheduler));
    }

    /** insert */
    public long a(String table, ContentValues values) {
        return a(table, values, SQLiteDatabase.CONFLICT_NONE);
    }

    /** insert; -1 where the conflict algorithm kept an existing row */
    public long a(String table, ContentValues values, int conflictAlgorithm) {
        log("INSERT", table, values);
        long rowId = helper.getWritableDatabase().insertWithOnConflict(table, null, values, conflictAlgorithm);
        if (rowId != -1) {
            sendTableTrigger(table);
        }
        return rowId;
    }

    /** update, giving the rows changed */
    public int a(String table, ContentValues values, String where, String... args) {
        log("UPDATE", table, values, where, args);
        int rows = helper.getWritableDatabase().update(table, values, where, args);
        if (rows > 0) {
            sendTableTrigger(table);
        }
        return rows;
    }

    /** delete, giving the rows deleted */
    public int b(String table, String where, String... args) {
        log("DELETE", table, where, args);
        int rows = helper.getWritableDatabase().delete(table, where, args);
        if (rows > 0) {
            sendTableTrigger(table);
        }
        return rows;
    }

    /** execute */
    public void a(String sql) {
        log("EXECUTE", sql);
        helper.getWritableDatabase().execSQL(sql);
    }

    /** executeAndTrigger */
    public void a(String table, String sql, Object... args) {
        log("EXECUTE", sql, args);
        helper.getWritableDatabase().execSQL(sql, args);
        sendTableTrigger(table);
    }

    /** newTransaction */
    public b c() {
        helper.getWritableDatabase().beginTransaction();
        b newTransaction = new b();
        transaction.set(newTransaction);
        return newTransaction;
    }

    private void sendTableTrigger(String table) {
        b current = transaction.get();
        if (current != null) {
            current.tables.add(table);
        } else {
            triggers.onNext(Collections.singleton(table));
        }
    }

    private void log(String kind, Object... parts) {
        if (logging) {
            logger.accept(kind + " " + Arrays.deepToString(parts));
        }
    }

    /** A transaction: a() marks it successful, b() ends it. */
    public final class b {
        private final Set<String> tables = new HashSet<>();
        private boolean successful;

        /** markSuccessful */
        public void a() {
            helper.getWritableDatabase().setTransactionSuccessful();
            successful = true;
        }

        /** end: notifies the tables written when the transaction was successful */
        public void b() {
            helper.getWritableDatabase().endTransaction();
            transaction.remove();
            if (successful && !tables.isEmpty()) {
                triggers.onNext(tables);
            }
        }
    }

    /** One run of a query stream's SQL. */
    public final class Query {
        private final String sql;
        private final String[] args;

        Query(String sql, String[] args) {
            this.sql = sql;
            this.args = args;
        }

        Cursor run() {
            return BriteDatabase.this.a(sql, args);
        }

        /** asRows: each row mapped, then completes */
        public <T> q<T> c(h<Cursor, T> mapper) {
            return new q<>(Observable.create(emitter -> {
                try (Cursor cursor = run()) {
                    while (cursor.moveToNext() && !emitter.isDisposed()) {
                        emitter.onNext(mapper.apply(cursor));
                    }
                }
                emitter.onComplete();
            }));
        }
    }

    /** A query stream: a Query on subscribing and after each write to its table. */
    public static final class QueryObservable extends q<Query> {
        QueryObservable(ObservableSource<Query> source) {
            super(source);
        }

        /** mapToList: all rows of each run */
        public <T> q<List<T>> b(h<Cursor, T> mapper) {
            return new q<>(map(query -> {
                List<T> items = new ArrayList<>();
                try (Cursor cursor = query.run()) {
                    while (cursor.moveToNext()) {
                        items.add(mapper.apply(cursor));
                    }
                }
                return items;
            }));
        }

        /** mapToOne: the first row of each run, nothing for an empty result */
        public <T> q<T> a(h<Cursor, T> mapper) {
            return new q<>(flatMapMaybe(query -> {
                try (Cursor cursor = query.run()) {
                    return cursor.moveToFirst() ? Maybe.just(mapper.apply(cursor)) : Maybe.<T>empty();
                }
            }));
        }
    }
}
