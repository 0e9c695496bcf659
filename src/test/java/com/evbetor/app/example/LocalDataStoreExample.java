/*
 * Walks the store through a typical session and prints the results. Two books go on the shelf, one
 * is read and two searches are made; then the shelf, recent books and search history are printed.
 */
package com.evbetor.app.example;

import com.evbetor.app.data.pojo.Book;
import com.evbetor.app.data.source.local.LocalDataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The example: what the app does with the store, run under Robolectric as the Android host.
 * It prints the store's answers and asserts nothing. Run it with
 * mvn -B -q test -Dtest=LocalDataStoreExample
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDataStoreExample {

    @Test
    public void run() {
        LocalDataStore store = new LocalDataStore(RuntimeEnvironment.getApplication());

        Book first = new Book();
        first.id = 101;
        first.updateTime = "2026-12-01";
        Book second = new Book();
        second.id = 102;
        second.updateTime = "2026-12-10";
        // blockingFirst waits for the first answer of addFavoriteBooks, so the shelf write comes
        // before the progress and the reads.
        store.addFavoriteBooks(Arrays.asList(first, second)).blockingFirst();

        // Only book 102 is read, so recent books should list it alone, at chapter 7 and position
        // 1200.
        store.updateReadHistory(102, 7, "Chapter 7", 1200);
        store.addSearchKeyword("dragons");
        store.addSearchKeyword("detectives");

        for (Book book : store.getFavoriteBooks().blockingFirst()) {
            System.out.println("on the shelf: book " + book.id + ", last read: " + book.lastReadChapterTitle);
        }
        for (Book book : store.getRecentBooks().blockingFirst()) {
            System.out.println("recently read: book " + book.id + ", chapter " + book.lastReadChapter
                + " \"" + book.lastReadChapterTitle + "\" at " + book.lastReadPosition);
        }
        // The later search, detectives, should be printed first.
        System.out.println("search history: " + store.getSearchHistory().blockingFirst());
    }
}
