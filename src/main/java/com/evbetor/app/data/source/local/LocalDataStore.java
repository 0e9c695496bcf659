/*
 * Local persistence layer over a SqlBrite BriteDatabase that wraps the app's SQLite helper,
 * covering books, reading history, users and authorizations, comment likes, search history,
 * activity events and reading-time statistics. Methods that return an Observable are built with
 * createQuery, so they emit again whenever the named table is written through this same
 * BriteDatabase. The other methods run synchronously on the calling thread and return plain values
 * or null. Writes that read and then write, or that touch two tables, open a BriteDatabase
 * transaction so the steps commit together. Several BookStore flags are shared between methods:
 * deleted and favorite together mark removed favorites, new_update marks books whose updateTime
 * changed, and dirty is set by markBookDirty.
 */
package com.evbetor.app.data.source.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.pojo.UserStatistics;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.util.DateUtils;
import com.orhanobut.logger.Logger;
import com.squareup.sqlbrite2.BriteDatabase;
import com.squareup.sqlbrite2.SqlBrite;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LocalDataStore {
  private BriteDatabase database;
  private Context context;

  /**
   * Builds the BriteDatabase once per instance; query observables are delivered on
   * Schedulers.io(), and SQL logging is switched off right after a logger is attached.
   */
  public LocalDataStore(Context context) {
    this.context = context;
    SqlBrite.Builder builder = new SqlBrite.Builder();
    database = builder.logger(System.out::println).build()
        .wrapDatabaseHelper(new DatabaseOpenHelper(context, 9), Schedulers.io());
    database.setLoggingEnabled(false);
  }

  // 书籍
  public Book getBook(int id) {
    // Returns null when no row has this id; the cursor is closed on both paths.
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(id)});
    if (cursor.moveToFirst()) {
      Book book = BookMapper.fromCursor(cursor);
      cursor.close();
      return book;
    }
    cursor.close();
    return null;
  }

  public Observable<List<Book>> getFavoriteBooks() {
    return database.createQuery("BookStore", "SELECT * FROM BookStore WHERE deleted=0  AND favorite=1  ORDER BY lastReadTime DESC",
        new String[0]).mapToList(BookMapper::fromCursor);
  }

  /**
   * The loop runs only when the result is subscribed to. It calls setBookFavorite with isLocal
   * false, so each book's stored lastReadTime is kept, and each call runs in its own transaction.
   */
  public Observable<Boolean> addFavoriteBooks(List<Book> books) {
    return Observable.fromCallable(() -> {
      for (Book book : books) {
        setBookFavorite(book, false);
      }
      return true;
    });
  }

  public ReadHistory getReadHistory(int bookId) {
    Cursor cursor = database.query("SELECT * FROM ReadHistoryStore WHERE book_id=?",
        new String[]{String.valueOf(bookId)});
    ReadHistory readHistory = null;
    if (cursor.moveToFirst()) {
      readHistory = ReadHistoryMapper.Converter.fromCursor(cursor);
    }
    cursor.close();
    return readHistory;
  }

  /**
   * Runs again on every BookStore change. It keeps the 50 most recently read rows and drops books
   * with an empty lastReadChapterTitle, so fewer than 50 may be emitted. take(100L) ends the
   * stream after 100 emitted lists.
   */
  public Observable<List<Book>> getRecentBooks() {
    return database.createQuery("BookStore", "SELECT * FROM BookStore ORDER BY lastReadTime DESC LIMIT 50", new String[0])
        .flatMap(query -> query.asRows(BookMapper::fromCursor)
            .filter(book -> !TextUtils.isEmpty(book.lastReadChapterTitle))
            .toList()
            .toObservable())
        .take(100L);
  }

  /**
   * Maps each whole row with BookMapper only to read its id; ids come back in lastReadTime order,
   * newest first.
   */
  public List<Integer> getAllBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore ORDER BY lastReadTime DESC", new String[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      Book book = BookMapper.fromCursor(cursor);
      ids.add(book.id);
    }
    cursor.close();
    return ids;
  }

  /**
   * deleted=1 with favorite=1 is the state that markBooksDeleted writes, so this lists books
   * marked as removed that are still flagged favorite.
   */
  public List<Integer> getDeletedFavoriteBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE deleted=1 AND favorite=1 ", new String[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      Book book = BookMapper.fromCursor(cursor);
      ids.add(book.id);
    }
    cursor.close();
    return ids;
  }

  public List<Integer> getFavoriteBookIds() {
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE favorite=1 ", new String[0]);
    List<Integer> ids = new ArrayList<>();
    while (cursor.moveToNext()) {
      Book book = BookMapper.fromCursor(cursor);
      ids.add(book.id);
    }
    cursor.close();
    return ids;
  }

  /**
   * Clears favorite only on rows already marked deleted, which removes them from
   * getDeletedFavoriteBookIds; favorites that are not deleted are untouched.
   */
  public void clearFavorites() {
    ContentValues values = new ContentValues();
    values.put("favorite", 0);
    database.update("BookStore", values, "deleted=1", new String[0]);
  }

  /**
   * The update runs as soon as this method is called, not on subscription; the returned Observable
   * just echoes the value.
   */
  public Observable<Boolean> setAutoSubscribe(int bookId, boolean value) {
    ContentValues values = new ContentValues();
    values.put("auto_subscribe", value);
    database.update("BookStore", values, "id=?", new String[]{String.valueOf(bookId)});
    return Observable.just(value);
  }

  public Observable<List<Book>> getAutoSubscribeBooks() {
    return database.createQuery("BookStore", "SELECT * FROM BookStore WHERE auto_subscribe=1  ORDER BY lastReadTime DESC",
        new String[0])
        .mapToList(BookMapper::fromCursor);
  }

  /**
   * mapToOne needs a single-row result, which the id lookup gives; the flag is emitted again
   * whenever BookStore changes.
   */
  public Observable<Boolean> isAutoSubscribe(int bookId) {
    return database.createQuery("BookStore", "SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(bookId)})
        .mapToOne(BookMapper::fromCursor)
        .map(book -> book.autoSubscribe);
  }
  // 书籍 end

  // 阅读记录
  public void updateReadHistory(int bookId, int chapterId, String chapterTitle, long position) {
    // Inserts or updates the book's history row and writes its reading progress to BookStore in
    // one transaction, so both tables change together.
    BriteDatabase.Transaction transaction = database.newTransaction();
    Cursor cursor = database.query("SELECT * FROM ReadHistoryStore WHERE book_id=?", new String[]{String.valueOf(bookId)});
    if (cursor.moveToFirst()) {
      int _id = cursor.getInt(cursor.getColumnIndex("_id"));
      ReadHistory readHistory = ReadHistoryMapper.Converter.fromCursor(cursor);
      // The existing row's sync_time is carried over while read_time becomes the current time;
      // position is narrowed from long to int.
      readHistory = new ReadHistory(bookId, chapterId, chapterTitle, (int) position, System.currentTimeMillis(), readHistory.getSyncTime());
      database.update("ReadHistoryStore", ReadHistoryMapper.Converter.toContentValues(readHistory), "_id=?", new String[]{String.valueOf(_id)});
    } else {
      // A new history row starts with sync_time 0.
      ReadHistory readHistory = new ReadHistory(bookId, chapterId, chapterTitle, (int) position, System.currentTimeMillis(), 0L);
      database.insert("ReadHistoryStore", ReadHistoryMapper.Converter.toContentValues(readHistory));
    }
    cursor.close();

    ContentValues values = BookMapper.readProgressValues(chapterId, chapterTitle, position);
    // Reading the book clears the new_update flag that setBookFavorite or updateBook may have set.
    values.put("new_update", 0);
    database.update("BookStore", values, "id=?", new String[]{String.valueOf(bookId)});
    transaction.markSuccessful();
    transaction.end();
  }

  public void updateBookSyncTime(int bookId) {
    ContentValues values = new ContentValues();
    values.put("sync_time", DateUtils.currentTimestamp());
    database.update("ReadHistoryStore", values, "book_id=?", new String[]{String.valueOf(bookId)});
  }
  // 阅读记录 end

  // 用户
  public Observable<User> getLoggedInUsers() {
    // The inner join yields only users whose id matches a row in AuthorizationStore;
    // saveAuthorization leaves at most one row there.
    return database.createQuery("UserStore",
        "select UserStore.* from UserStore join AuthorizationStore on UserStore.id = AuthorizationStore.id",
        new String[0]).mapToOne(UserMapper::fromCursor);
  }

  public User getCurrentUser() {
    Cursor cursor = database.query("select UserStore.* from UserStore join AuthorizationStore on UserStore.id = AuthorizationStore.id",
        new String[0]);
    try {
      if (cursor.moveToFirst()) {
        return UserMapper.fromCursor(cursor);
      }
      return null;
    } finally {
      cursor.close();
    }
  }

  /**
   * With once true, firstElement takes the first emitted value and then completes; otherwise the
   * Observable keeps emitting on every AuthorizationStore write.
   */
  public Observable<Authorization> getAuthorizations(boolean once) {
    if (once) {
      return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new String[0])
          .mapToOne(AuthorizationMapper::fromCursor).firstElement().toObservable();
    }
    return database.createQuery("AuthorizationStore", "SELECT * FROM AuthorizationStore", new String[0])
        .mapToOne(AuthorizationMapper::fromCursor);
  }

  public Observable<Authorization> getAllAuthorizations() {
    return getAuthorizations(false);
  }

  public void clearAuthorizations() {
    database.delete("AuthorizationStore", null);
  }

  /**
   * All rows are deleted before the insert inside one transaction, so the table holds a single
   * authorization after this call.
   */
  public void saveAuthorization(int uid, Authorization authorization) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    database.delete("AuthorizationStore", null);
    database.insert("AuthorizationStore",
        AuthorizationMapper.toContentValues(uid, authorization),
        SQLiteDatabase.CONFLICT_REPLACE);
    transaction.markSuccessful();
    transaction.end();
  }

  public void saveUser(User user) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      // Insert followed by update acts as an upsert: CONFLICT_IGNORE leaves an existing row in
      // place and the update then writes the same values over it, so a new user is created and a
      // known user is refreshed.
      database.insert("UserStore", UserMapper.toContentValues(user), SQLiteDatabase.CONFLICT_IGNORE);
      database.update("UserStore", UserMapper.toContentValues(user), "id=?", new String[]{String.valueOf(user.id)});
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  public void updateAvatar(int uid, Avatar avatar) {
    database.update("UserStore", UserMapper.toContentValues(avatar), "id=?", new String[]{String.valueOf(uid)});
  }

  public void updateSurplus(int uid, Surplus surplus) {
    Logger.d("更新余额数据库");
    database.update("UserStore", UserMapper.toContentValues(surplus), "id=?", new String[]{String.valueOf(uid)});
  }

  public void updateSignIn(int uid, boolean signIn) {
    ContentValues values = new ContentValues();
    values.put("sign_in", signIn);
    values.put("sign_time", DateUtils.timestamp(System.currentTimeMillis()));
    database.update("UserStore", values, "id=?", new String[]{String.valueOf(uid)});
  }
  // 用户 end

  public void insertBook(Book book) {
    // CONFLICT_IGNORE keeps any conflicting row unchanged; updateBook is the method that
    // overwrites an existing row.
    database.insert("BookStore", BookMapper.toContentValues(book), SQLiteDatabase.CONFLICT_IGNORE);
  }

  public void setBookFavorite(final Book book, final boolean isLocal) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      // insert book
      book.favorite = true;
      // With CONFLICT_IGNORE, insert returns -1 when the row was not inserted, which the branch
      // below treats as the book already being stored.
      long result = database.insert("BookStore", BookMapper.toContentValues(book), SQLiteDatabase.CONFLICT_IGNORE);

      ContentValues values = BookMapper.toContentValues(book);
      values.put("deleted", 0);
      values.put("favorite", 1);
      if (isLocal) {
        // Only local favoriting moves lastReadTime to now, which puts the book first in the lists
        // ordered by lastReadTime.
        values.put("lastReadTime", DateUtils.timestamp(System.currentTimeMillis()));
      }

      if (result == -1) {
        Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?", new String[]{String.valueOf(book.id)});
        if (cursor.moveToFirst()) {
          String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
          // True when the stored and incoming updateTime differ, with null treated as a value.
          // Both null gives false, stored null with incoming "v2" gives true, stored "v1" with
          // incoming null gives true, and equal strings give false. The reference check only
          // short-circuits the both-null and same-object cases.
          if (updateTime != book.updateTime && (updateTime == null || !updateTime.equals(book.updateTime))) {
            values.put("new_update", 1);
          }
        }
        cursor.close();
      }
      // update local info
      database.update("BookStore", values, "id=?", new String[]{String.valueOf(book.id)});

      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  public boolean isCommentLiked(String id) {
    // The id string is bound as the query parameter, and a missing row reads as not liked.
    Cursor cursor = database.query("SELECT * FROM CommentLikeStore WHERE id=?", new String[]{id});
    boolean result = false;
    if (cursor.moveToFirst()) {
      result = cursor.getInt(cursor.getColumnIndex("like")) == 1;
    }
    cursor.close();
    return result;
  }

  public void updateCommentLike(String id, final boolean like) {
    ContentValues values = CommentLikeMapper.toContentValues(id);
    values.put("like", like);
    // CONFLICT_REPLACE overwrites any stored row with the same key, so repeated calls keep one row
    // per comment carrying the latest like value.
    database.insert("CommentLikeStore", values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public void updateLatestUseTime(int uid) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      // Checks whether the row exists, then updates or inserts, all inside the transaction so both
      // steps see the same state.
      Cursor statistics = database.query("SELECT * from user_statistics WHERE uid=?", new String[]{"" + uid});
      boolean isExist = statistics.moveToFirst();
      statistics.close();
      if (isExist) {
        ContentValues values = new ContentValues();
        values.put("latest_use_app", System.currentTimeMillis());
        database.update("user_statistics", values, "uid=?", new String[]{"" + uid});
      } else {
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("latest_use_app", System.currentTimeMillis());
        database.insert("user_statistics", values);
      }
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  public void updateDailyDuration(int uid, int duration, boolean filterDailyToday) {
    BriteDatabase.Transaction transaction = database.newTransaction();
    try {
      // When filterDailyToday is false, daily_duration is replaced by the passed duration plus
      // today's total from reading_statistics, converted back to minutes. When it is true, the
      // duration is added to the stored value in SQL.
      if (!filterDailyToday) {
        int currentDuration = 0;
        for (StatisticsReport statistics : getReadingStatistics()) {
          // getTime is in seconds, hence the multiplication by 1000. Example: today's rows summing
          // 25 minutes come back as 1500 seconds, 1500 / 60 = 25, and with a duration of 10 the
          // stored value is 35.
          if (DateUtils.isSameDay(statistics.getTime() * 1000, System.currentTimeMillis())) {
            currentDuration = statistics.getDuration() / 60;
            break;
          }
        }

        ContentValues values = new ContentValues();
        values.put("daily_duration", duration + currentDuration);
        long result = database.update("user_statistics", values, "uid=?", new String[]{String.valueOf(uid)});
        // update returns the number of rows changed, so 0 means there is no row for this uid and
        // one is inserted with the same daily_duration.
        if (result == 0) {
          values.put("uid", uid);
          values.put("latest_use_app", System.currentTimeMillis());
          database.insert("user_statistics", values);
        }
      } else {
        // executeAndTrigger notifies user_statistics queries such as getUserStatistics. The
        // increment happens in SQL, so no read is needed, but when no row exists for the uid, none
        // is created.
        database.executeAndTrigger("user_statistics", "UPDATE user_statistics SET daily_duration=daily_duration+? WHERE uid=?",
            new Object[]{duration, uid});
      }
      transaction.markSuccessful();
    } finally {
      transaction.end();
    }
  }

  public void saveReadingStatistics(long startTime, long endTime) {
    // Duration is counted in whole minutes, truncated: 150000 ms gives 2, and anything under 60000
    // ms gives 0 and is not saved.
    int duration = (int) ((endTime - startTime) / 60000);
    if (duration < 1) return;
    if (DateUtils.isSameDay(startTime, endTime)) {
      ContentValues values = new ContentValues();
      long date = DateUtils.startOfDay(startTime);
      values.put("date", date);
      values.put("start_time", startTime);
      values.put("end_time", endTime);
      values.put("duration", duration);
      database.insert("reading_statistics", values);
    } else {
      // A span that crosses days is cut at startOfDay(endTime). The later part is saved on its
      // own, and the earlier part recurses, splitting again if it still covers more than one day.
      // Each part is stored only if it reaches a full minute by itself.
      long split = DateUtils.startOfDay(endTime);
      saveReadingStatistics(startTime, split - 1);
      saveReadingStatistics(split, endTime);
    }
  }

  public void markBooksDeleted(Set<Integer> localBookIds) {
    // Sets deleted and favorite together, which is the pair that getDeletedFavoriteBookIds reads
    // and clearFavorites clears.
    BriteDatabase.Transaction transaction = database.newTransaction();
    for (int bookId : localBookIds) {
      ContentValues values = new ContentValues();
      values.put("deleted", 1);
      values.put("favorite", 1);
      database.update("BookStore", values, "id=?", new String[]{String.valueOf(bookId)});
    }
    transaction.markSuccessful();
    transaction.end();
  }

  public List<StatisticsReport> getReadingStatistics() {
    // Returns one row per stored date with its summed minutes. For StatisticsReport, date is
    // divided by 1000 and the minutes are multiplied by 60, so a sum of 25 becomes 1500.
    Cursor cursor = database.query("SELECT date, SUM(duration) FROM reading_statistics  GROUP BY date",
        new String[0]);
    List<StatisticsReport> statistics = new ArrayList<>();
    while (cursor.moveToNext()) {
      long date = cursor.getLong(0);
      int duration = cursor.getInt(1);
      statistics.add(new StatisticsReport(date / 1000, duration * 60));
    }
    cursor.close();
    return statistics;
  }

  public Observable<UserStatistics> getUserStatistics(int uid) {
    // mapToOne reads the single row for this uid; uid is UNIQUE in user_statistics, so at most one
    // row matches.
    return database.createQuery("user_statistics", "SELECT * from user_statistics WHERE uid=?", new String[]{uid + ""})
        .mapToOne(cursor -> {
          int userId = cursor.getInt(cursor.getColumnIndex("uid"));
          int duration = cursor.getInt(cursor.getColumnIndex("daily_duration"));
          long latestUseTime = cursor.getLong(cursor.getColumnIndex("latest_use_app"));
          return new UserStatistics(userId, duration, latestUseTime);
        });
  }

  public void updateActivityEventTakePart(String eventId, int uid) {
    ContentValues values = new ContentValues();
    values.put("take_part", 1);
    database.update("ActivityEventStore", values, "event_id=? and user_id=?",
        new String[]{eventId, String.valueOf(uid)});
  }

  public void deleteActivityEvents(List<ActivityEvent> events, String uid) {
    // Stores each given event for this user, skipping pairs already present, then deletes this
    // user's rows whose event_id is not in the list. With events a and b and user 7, the clause is
    // "event_id not in (?,?) AND user_id=?" with args a, b, 7.
    StringBuilder sb = new StringBuilder();
    List<String> ids = new ArrayList<>();
    sb.append("event_id")
        .append(" not in (");
    for (ActivityEvent event : events) {
      database.insert("ActivityEventStore", ActivityEventMapper.Converter.toContentValues(event, uid),
          SQLiteDatabase.CONFLICT_IGNORE);
      ids.add(event.id);
      sb.append("?,");
    }
    if (!events.isEmpty()) {
      // Drops the comma after the last placeholder. With no events the list stays empty, and
      // SQLite treats NOT IN () as true, so every row for this user is deleted.
      sb.deleteCharAt(sb.length() - 1);
    }
    sb.append(") AND ")
        .append("user_id")
        .append("=?");
    ids.add(uid);
    database.delete("ActivityEventStore", sb.toString(), ids.toArray(new String[0]));
  }

  public void updateActivityEventHint(String uid) {
    // Picks one pending event, one not yet taken part in and not yet hinted, and marks it hinted
    // with the current timestamp.
    Cursor cursor = database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
        new String[]{uid});
    String id = "";
    if (cursor.moveToFirst()) {
      id = cursor.getString(cursor.getColumnIndex("event_id"));
    }
    cursor.close();
    ContentValues values = new ContentValues();
    values.put("hint_time", DateUtils.timestamp(System.currentTimeMillis()));
    values.put("hint", 1);
    database.update("ActivityEventStore", values, "user_id=? AND event_id=?", new String[]{uid, id});
  }

  /**
   * Runs the same pending-event query as updateActivityEventHint and returns 1 or 0 instead of a
   * boolean.
   */
  public int hasPendingActivityEvent(String uid) {
    Cursor cursor = database.query("SELECT * FROM ActivityEventStore WHERE user_id=?  AND take_part=0  AND hint=0  limit 1",
        new String[]{uid});
    boolean hasEvent = cursor.moveToFirst();
    cursor.close();
    return hasEvent ? 1 : 0;
  }

  public void addSearchKeyword(String keyword) {
    ContentValues values = new ContentValues(1);
    values.put("keyword", keyword);
    // keyword is UNIQUE, so REPLACE deletes the old row and inserts a new one with a higher _id,
    // which moves a repeated keyword to the front of getSearchHistory.
    database.insert("SearchHistoryStore", values, SQLiteDatabase.CONFLICT_REPLACE);
  }

  public void deleteSearchKeyword(String keyword) {
    database.delete("SearchHistoryStore", "keyword=?", new String[]{keyword});
  }

  public void updateChapterUpdateTime(int bookId) {
    ContentValues values = new ContentValues();
    values.put("chapterUpdateTime", DateUtils.timestamp(System.currentTimeMillis()));
    database.update("BookStore", values, "id=?", new String[]{String.valueOf(bookId)});
  }

  public void markBookDirty(int bookId) {
    ContentValues values = new ContentValues(1);
    values.put("dirty", 1);
    database.update("BookStore", values, "id=?", new String[]{String.valueOf(bookId)});
  }

  public Observable<List<String>> getSearchHistory() {
    // Returns the five newest keywords by _id; column 1 is keyword in the SearchHistoryStore
    // schema.
    return database.createQuery("SearchHistoryStore", "SELECT * FROM SearchHistoryStore ORDER BY _id DESC LIMIT 5 ", new String[0])
        .mapToList(cursor -> cursor.getString(1));
  }

  public void clearSearchHistory() {
    database.delete("SearchHistoryStore", null);
  }

  public void updateBook(Book book) {
    // Uses the same updateTime comparison as setBookFavorite to set new_update. If no row has this
    // id, the update changes nothing and no row is inserted.
    ContentValues values = BookMapper.toContentValues(book);
    Cursor cursor = database.query("SELECT * FROM BookStore WHERE id = ?",
        new String[]{String.valueOf(book.id)});
    if (cursor.moveToFirst()) {
      String updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
      if (updateTime != book.updateTime && (updateTime == null || !updateTime.equals(book.updateTime))) {
        values.put("new_update", 1);
      }
    }
    cursor.close();
    database.update("BookStore", values, "id=?", new String[]{String.valueOf(book.id)});
  }

  public void clearStatistics() {
    database.delete("reading_statistics", null);
    // Removes the uid -1 row seeded by the migration; execute, unlike executeAndTrigger, does not
    // notify user_statistics queries.
    database.execute("DELETE FROM user_statistics WHERE uid=-1");
  }
}
