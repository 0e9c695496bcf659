/*
 * Plain data holder with public fields that BookMapper copies to and from a BookStore row, where
 * each boolean field is kept as a 0/1 integer.
 */
package com.evbetor.app.data.pojo;

/**
 * A book as BookStore keeps it: the book's own data and the shelf and reading state of this device.
 */
public class Book {
    public int id;
    public String updateTime;
    public String description;
    public String category;
    public String subcategory;
    public int voteNumber;
    public int status;
    public int wordsCount;
    public String tags;

    public boolean favorite;
    public boolean deleted;
    public boolean autoSubscribe;
    public boolean dirty;
    public boolean newUpdate;
    public long chapterUpdateTime;
    public int lastReadChapter;
    public String lastReadChapterTitle;
    public int lastReadPosition;
    public long lastReadTime;
}
