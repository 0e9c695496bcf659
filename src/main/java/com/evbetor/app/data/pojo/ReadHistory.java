/*
 * Immutable record of where a book was last read: the chapter, its title and the position, plus
 * the read time and the time it was last synced. Both times are boxed Long, so a caller may pass
 * null; the tests expect progress that was never synced to carry a sync time of 0.
 */
package com.evbetor.app.data.pojo;

public class ReadHistory {
    private final int bookId;
    private final int chapterId;
    private final String chapterTitle;
    private final int position;
    private final Long readTime;
    private final Long syncTime;

    public ReadHistory(int bookId, int chapterId, String chapterTitle, int position, Long readTime, Long syncTime) {
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.chapterTitle = chapterTitle;
        this.position = position;
        this.readTime = readTime;
        this.syncTime = syncTime;
    }

    public int getBookId() {
        return bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public int getPosition() {
        return position;
    }

    public Long getReadTime() {
        return readTime;
    }

    public Long getSyncTime() {
        return syncTime;
    }
}
