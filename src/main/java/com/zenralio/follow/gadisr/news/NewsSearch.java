/*
 * Holds the four text values describing one news item: title, description, post date and image.
 * The constructor sets all four together, and each can later be read or replaced through its
 * getter and setter with no checks, so any of them may be null.
 */
package com.zenralio.follow.gadisr.news;

public class NewsSearch {

    public String getNewsTitle() {
        return newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle;
    }

    public String getNewsDescription() {
        return newsDescription;
    }

    public void setNewsDescription(String newsDescription) {
        this.newsDescription = newsDescription;
    }

    /**
     * The post date is kept as a plain string and never parsed, so its format is whatever the
     * caller supplies.
     */
    public String getNewsPostDate() {
        return newsPostDate;
    }

    public void setNewsPostDate(String newsPostDate) {
        this.newsPostDate = newsPostDate;
    }

    public String getNewsimage() {
        return newsimage;
    }

    public void setNewsimage(String newsimage) {
        this.newsimage = newsimage;
    }

    /**
     * Arguments go in the order title, description, post date, image; all four are Strings, so a
     * swapped pair still compiles and silently lands in the wrong field.
     */
    public NewsSearch(String newsTitle, String newsDescription, String newsPostDate, String newsimage) {
        this.newsTitle = newsTitle;
        this.newsDescription = newsDescription;
        this.newsPostDate = newsPostDate;
        this.newsimage = newsimage;
    }

    private String newsTitle;
    private String newsDescription;
    private String newsPostDate;
    private String newsimage;

}
