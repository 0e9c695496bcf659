/*
 * Robolectric tests of LocalDataStore against the real data.db. They cover schema creation and
 * upgrade, the shelf and its stream, reading progress, users and tokens, likes, search history,
 * reading statistics and activity events. Each test gets a new store from setUp and drives it
 * through its public calls. Two tests also open DatabaseOpenHelper directly, one to build a schema
 * and one to inspect it. The book helper sets only an id and updateTime, the value whose change
 * the tests expect to flag a stored book as updated.
 */
package com.evbetor.app.data.source.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evbetor.app.data.pojo.ActivityEvent;
import com.evbetor.app.data.pojo.Authorization;
import com.evbetor.app.data.pojo.Avatar;
import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.pojo.ReadHistory;
import com.evbetor.app.data.pojo.Surplus;
import com.evbetor.app.data.pojo.User;
import com.evbetor.app.data.source.remote.bean.StatisticsReport;
import com.evbetor.app.util.DateUtils;

import io.reactivex.observers.TestObserver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreTest {
    /**
     * One minute in milliseconds, the unit of every time passed to saveReadingStatistics.
     */
    private static final long MINUTE = 60000;

    private final Context context = RuntimeEnvironment.getApplication();
    private LocalDataStore store;

    @Before
    public void setUp() {
        store = new LocalDataStore(context);
    }

    private static Book book(int id, String updateTime) {
        Book book = new Book();
        book.id = id;
        book.updateTime = updateTime;
        return book;
    }

    private static List<Integer> ids(List<Book> books) {
        Integer[] ids = new Integer[books.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = books.get(i).id;
        }
        return Arrays.asList(ids);
    }

    private static Authorization authorization(String token) {
        Authorization authorization = new Authorization();
        authorization.token = token;
        return authorization;
    }

    private static ActivityEvent event(String id) {
        ActivityEvent event = new ActivityEvent();
        event.id = id;
        return event;
    }

    @Test
    public void newInstallHasEveryTableOfVersion9AndTheUidMinusOneRow() {
        // A new install already holds a statistics row for uid -1, and the upgrade test expects
        // the same row after migrating from version 1.
        assertEquals(-1, store.getUserStatistics(-1).blockingFirst().getUid());
        Set<String> tables = new HashSet<>();
        // Opens data.db at version 9, so every table that the nine steps create must appear in
        // sqlite_master.
        try (Cursor cursor = new DatabaseOpenHelper(context, 9).getReadableDatabase()
            .rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        }
        assertTrue(tables.containsAll(Arrays.asList("BookStore", "UserStore", "AuthorizationStore", "CommentLikeStore",
            "SearchHistoryStore", "ActivityEventStore", "ReadHistoryStore", "reading_statistics", "user_statistics")));
    }

    @Test
    public void versionOneDatabaseIsUpgradedAndSeedsReadHistoryFromTitledBooks() {
        // Builds a version-1 file directly. It must be closed before the store reads, so that the
        // store's open finds version 1 and runs every upgrade step.
        DatabaseOpenHelper versionOne = new DatabaseOpenHelper(context, 1);
        SQLiteDatabase db = versionOne.getWritableDatabase();
        ContentValues titled = new ContentValues();
        titled.put("id", 1);
        titled.put("lastReadChapter", 3);
        titled.put("lastReadTitle", "Three");
        titled.put("lastReadPosition", 40);
        titled.put("lastReadTime", 1000L);
        db.insert("BookStore", null, titled);
        ContentValues untitled = new ContentValues();
        untitled.put("id", 2);
        untitled.put("lastReadChapter", 5);
        db.insert("BookStore", null, untitled);
        versionOne.close();

        Book book = store.getBook(1);
        // Columns added by upgrades read back with their defaults: an empty description and both
        // flags false.
        assertEquals("", book.description);
        assertFalse(book.newUpdate);
        assertFalse(book.dirty);
        ReadHistory history = store.getReadHistory(1);
        assertEquals("Three", history.getChapterTitle());
        assertEquals(3, history.getChapterId());
        assertEquals(40, history.getPosition());
        // The seeded history copies chapter, position and time from the titled book row, and
        // starts with a sync time of 0. The untitled book gets none.
        assertEquals(Long.valueOf(1000), history.getReadTime());
        assertEquals(Long.valueOf(0), history.getSyncTime());
        assertNull(store.getReadHistory(2));
        assertEquals(-1, store.getUserStatistics(-1).blockingFirst().getUid());
    }

    @Test
    public void shelfListsBooksNotDeletedNewestReadFirstAndEmitsOnChange() {
        TestObserver<List<Book>> shelf = store.getFavoriteBooks().test();
        shelf.awaitCount(1);
        assertTrue(store.addFavoriteBooks(Arrays.asList(book(1, "a"), book(2, "a"))).blockingFirst());
        store.setBookFavorite(book(3, "a"), true);
        store.markBooksDeleted(Collections.singleton(2));
        // Waits for the fifth list, the one the test expects once all three changes are in. Book 2
        // is deleted. Book 3, shelved with true, was given a read time, so it sorts ahead of book
        // 1, whose read time stays 0.
        shelf.awaitCount(5);
        assertEquals(Arrays.asList(3, 1), ids(shelf.values().get(4)));
        assertTrue(store.getBook(3).lastReadTime > 0);
        assertEquals(0, store.getBook(1).lastReadTime);
    }

    @Test
    public void storedBookPutOnShelfAgainIsFlaggedOnlyWhenUpdateTimeChanged() {
        store.setBookFavorite(book(1, "monday"), false);
        store.setBookFavorite(book(1, "monday"), false);
        assertFalse(store.getBook(1).newUpdate);
        // Only a changed updateTime, going from monday to tuesday, sets newUpdate; shelving the
        // same value twice did not.
        store.setBookFavorite(book(1, "tuesday"), false);
        assertTrue(store.getBook(1).newUpdate);
    }

    @Test
    public void shelfSyncBookkeepingKeepsDeletedFavoritesUntilCleared() {
        // Books 1 and 2 are shelved and book 3 is only cached; then book 2 is marked deleted.
        store.setBookFavorite(book(1, "a"), false);
        store.setBookFavorite(book(2, "a"), false);
        store.insertBook(book(3, "a"));
        store.markBooksDeleted(Collections.singleton(2));
        // A deleted favorite stays among the favorite ids and is listed as deleted until
        // clearFavorites drops it, while getAllBookIds ignores shelf state.
        assertEquals(Collections.singletonList(2), store.getDeletedFavoriteBookIds());
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), new HashSet<>(store.getFavoriteBookIds()));
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), new HashSet<>(store.getAllBookIds()));
        store.clearFavorites();
        assertEquals(Collections.singletonList(1), store.getFavoriteBookIds());
        assertTrue(store.getDeletedFavoriteBookIds().isEmpty());
    }

    @Test
    public void bookCacheKeepsShelfStateAndUpdatesOnlyStoredBooks() {
        Book first = book(1, "monday");
        first.description = "first";
        store.setBookFavorite(first, false);
        Book second = book(1, "tuesday");
        second.description = "second";
        // insertBook on an id already stored leaves the row alone, so the description stays
        // "first".
        store.insertBook(second);
        assertEquals("first", store.getBook(1).description);
        assertNull(store.getBook(99));

        // updateBook overwrites the catalogue data and, because updateTime changed, sets newUpdate
        // while the favorite flag survives. For an id not yet stored it adds nothing, as book 2
        // shows.
        store.updateBook(second);
        store.updateBook(book(2, "x"));
        store.updateChapterUpdateTime(1);
        store.markBookDirty(1);
        Book stored = store.getBook(1);
        assertEquals("second", stored.description);
        assertTrue(stored.newUpdate);
        assertTrue(stored.favorite);
        assertTrue(stored.dirty);
        assertTrue(stored.chapterUpdateTime > 0);
        assertNull(store.getBook(2));
    }

    @Test
    public void autoSubscribeFlagIsStoredAndListed() {
        store.insertBook(book(1, "a"));
        store.insertBook(book(2, "a"));
        assertTrue(store.setAutoSubscribe(1, true).blockingFirst());
        assertTrue(store.isAutoSubscribe(1).blockingFirst());
        assertFalse(store.isAutoSubscribe(2).blockingFirst());
        assertEquals(Collections.singletonList(1), ids(store.getAutoSubscribeBooks().blockingFirst()));
    }

    @Test
    public void readingProgressIsRecordedAndOrdersRecentBooks() throws InterruptedException {
        store.insertBook(book(1, "a"));
        store.insertBook(book(2, "a"));
        // Shelving book 1 again with updateTime b flags it as updated, and the later read of book
        // 1 is expected to clear that flag.
        store.setBookFavorite(book(3, "b"), false);
        store.setBookFavorite(book(1, "b"), false);
        store.updateReadHistory(1, 10, "Ten", 300);
        ReadHistory history = store.getReadHistory(1);
        assertEquals(10, history.getChapterId());
        assertEquals(300, history.getPosition());
        // Fresh progress has a sync time of 0 until updateBookSyncTime stamps it, and a later read
        // keeps the stamped value.
        assertEquals(Long.valueOf(0), history.getSyncTime());
        Book book = store.getBook(1);
        assertEquals("Ten", book.lastReadChapterTitle);
        assertEquals(300, book.lastReadPosition);
        assertFalse(book.newUpdate);

        store.updateBookSyncTime(1);
        Long synced = store.getReadHistory(1).getSyncTime();
        assertTrue(synced > 0);
        // The sleeps keep the read times apart, so book 1, read last, must come before book 2.
        // Book 3 was never read and is left out of recent books.
        Thread.sleep(5);
        store.updateReadHistory(2, 1, "One", 0);
        Thread.sleep(5);
        store.updateReadHistory(1, 11, "Eleven", 5);
        assertEquals("Eleven", store.getReadHistory(1).getChapterTitle());
        assertEquals(synced, store.getReadHistory(1).getSyncTime());
        assertNull(store.getReadHistory(3));
        assertEquals(Arrays.asList(1, 2), ids(store.getRecentBooks().blockingFirst()));
    }

    @Test
    public void signInKeepsOneAuthorizationAndSignOutClearsIt() {
        User first = new User();
        first.id = 7;
        store.saveUser(first);
        first.surplus = 30;
        // Saving user 7 again replaces the row, so the second save's surplus of 30 is what the
        // current user shows.
        store.saveUser(first);
        User second = new User();
        second.id = 8;
        store.saveUser(second);
        store.saveAuthorization(7, authorization("t7"));
        assertEquals(30, store.getCurrentUser().surplus);

        // getAllAuthorizations stays open and emits again on each change, so its second value is
        // user 8's token.
        TestObserver<Authorization> all = store.getAllAuthorizations().test();
        all.awaitCount(1);
        store.saveAuthorization(8, authorization("t8"));
        all.awaitCount(2);
        all.assertNotComplete();
        assertEquals("t8", all.values().get(1).token);
        // Signing in user 8 leaves one token, so user 8 becomes both the current user and the
        // first logged-in user.
        assertEquals(8, store.getCurrentUser().id);
        assertEquals(8, store.getLoggedInUsers().blockingFirst().id);
        // With true, getAuthorizations emits the current token once and then completes.
        TestObserver<Authorization> once = store.getAuthorizations(true).test();
        once.awaitDone(5, TimeUnit.SECONDS).assertValueCount(1).assertComplete();
        assertEquals("t8", once.values().get(0).token);

        store.clearAuthorizations();
        assertNull(store.getCurrentUser());
    }

    @Test
    public void profileUpdatesChangeTheStoredUser() {
        User user = new User();
        user.id = 7;
        store.saveUser(user);
        store.saveAuthorization(7, authorization("t"));
        Avatar avatar = new Avatar();
        avatar.url = "avatars/7.png";
        // Each partial update changes one column of user 7, and updateSignIn also stamps a sign-in
        // time.
        store.updateAvatar(7, avatar);
        Surplus surplus = new Surplus();
        surplus.surplus = 55;
        store.updateSurplus(7, surplus);
        store.updateSignIn(7, true);

        User stored = store.getCurrentUser();
        assertEquals("avatars/7.png", stored.avatar);
        assertEquals(55, stored.surplus);
        assertTrue(stored.signIn);
        assertTrue(stored.signTime > 0);
    }

    @Test
    public void commentLikeFollowsTheLastUpdate() {
        store.updateCommentLike("5", true);
        assertTrue(store.isCommentLiked("5"));
        store.updateCommentLike("5", false);
        assertFalse(store.isCommentLiked("5"));
        assertFalse(store.isCommentLiked("6"));
    }

    @Test
    public void searchHistoryGivesFiveNewestAndMovesRepeatsToTheTop() {
        for (String keyword : Arrays.asList("a", "b", "c", "d", "e", "f", "b")) {
            store.addSearchKeyword(keyword);
        }
        // Only the five newest come back, and the repeated b moves to the top without a duplicate.
        assertEquals(Arrays.asList("b", "f", "e", "d", "c"), store.getSearchHistory().blockingFirst());
        store.deleteSearchKeyword("f");
        // Deleting f brings the older a back into view, so entries past the fifth are kept and cut
        // only when read.
        assertEquals(Arrays.asList("b", "e", "d", "c", "a"), store.getSearchHistory().blockingFirst());
        store.clearSearchHistory();
        assertTrue(store.getSearchHistory().blockingFirst().isEmpty());
    }

    @Test
    public void readingStatisticsAreStoredInMinutesAndReportedPerDayInSeconds() throws InterruptedException {
        // Both values are local midnights, and yesterday is the midnight of the millisecond just
        // before today.
        long today = DateUtils.startOfDay(System.currentTimeMillis());
        long yesterday = DateUtils.startOfDay(today - 1);
        store.saveReadingStatistics(today, today + 150000);
        store.saveReadingStatistics(today + MINUTE, today + MINUTE + 59999);
        // Worked through: the first session is 150000 ms, 2 whole minutes, and the second is 59999
        // ms, 0 minutes. The third crosses midnight, giving 3 minutes today and 299999 ms, 4 whole
        // minutes, before it. Today totals 5 and yesterday 4, which the reports give as 300 and
        // 240 seconds.
        store.saveReadingStatistics(today - 5 * MINUTE, today + 3 * MINUTE);

        List<StatisticsReport> reports = store.getReadingStatistics();
        assertEquals(2, reports.size());
        for (StatisticsReport report : reports) {
            if (report.getTime() == yesterday / 1000) {
                assertEquals(4 * 60, report.getDuration());
            } else {
                assertEquals(today / 1000, report.getTime());
                assertEquals(5 * 60, report.getDuration());
            }
        }

        store.clearStatistics();
        assertTrue(store.getReadingStatistics().isEmpty());
        // After clearStatistics, the uid -1 stream is expected to emit nothing within 300 ms.
        TestObserver<?> anonymous = store.getUserStatistics(-1).test();
        anonymous.await(300, TimeUnit.MILLISECONDS);
        anonymous.assertNoValues();
    }

    @Test
    public void userStatisticsAddTodaysReadingAndKeepTheLatestUseInMilliseconds() {
        long before = System.currentTimeMillis();
        // Called twice for the same uid. The stored time is expected in milliseconds, at or after
        // the moment taken before the calls.
        store.updateLatestUseTime(7);
        store.updateLatestUseTime(7);
        assertTrue(store.getUserStatistics(7).blockingFirst().getLatestUseTime() >= before);

        long today = DateUtils.startOfDay(System.currentTimeMillis());
        store.saveReadingStatistics(today, today + 10 * MINUTE);
        // With false, the stored duration becomes today's 10 minutes read plus the 5 given, 15.
        // With true, the 3 are added to that, 18. User 8 has no earlier row and gets 10 plus 4,
        // 14.
        store.updateDailyDuration(7, 5, false);
        assertEquals(15, store.getUserStatistics(7).blockingFirst().getDailyDuration());
        store.updateDailyDuration(7, 3, true);
        assertEquals(18, store.getUserStatistics(7).blockingFirst().getDailyDuration());
        store.updateDailyDuration(8, 4, false);
        assertEquals(14, store.getUserStatistics(8).blockingFirst().getDailyDuration());
    }

    @Test
    public void activityEventsKeepTheirStateAndMissingOnesAreDeleted() {
        // Each call sets the user's events to the list given: new ids are added, and ids missing
        // from the list are deleted for that user only.
        store.deleteActivityEvents(Arrays.asList(event("a"), event("b")), "7");
        store.deleteActivityEvents(Collections.singletonList(event("x")), "8");
        assertEquals(1, store.hasPendingActivityEvent("7"));
        // Taking part in event a and setting the hint leave user 7 with nothing pending, which is
        // answered as 0.
        store.updateActivityEventTakePart("a", 7);
        store.updateActivityEventHint("7");
        assertEquals(0, store.hasPendingActivityEvent("7"));

        // Adding c keeps a and b with their state, and after the hint call nothing is pending
        // again.
        store.deleteActivityEvents(Arrays.asList(event("a"), event("b"), event("c")), "7");
        store.updateActivityEventHint("7");
        assertEquals(0, store.hasPendingActivityEvent("7"));

        // Replacing everything with d deletes a, so bringing a back creates a fresh row with
        // default state, and it is pending again.
        store.deleteActivityEvents(Collections.singletonList(event("d")), "7");
        store.deleteActivityEvents(Collections.singletonList(event("a")), "7");
        assertEquals(1, store.hasPendingActivityEvent("7"));
        // An empty list deletes all of user 7's events, while user 8's event x is untouched.
        store.deleteActivityEvents(Collections.emptyList(), "7");
        assertEquals(0, store.hasPendingActivityEvent("7"));
        assertEquals(1, store.hasPendingActivityEvent("8"));
    }
}
