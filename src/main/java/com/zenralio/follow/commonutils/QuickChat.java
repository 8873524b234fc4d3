/*
 * Holds one chat-list row as plain mutable fields with no validation. Each String field and the
 * Bitmap stay null until set, and time1 stays 0.
 */
package com.zenralio.follow.commonutils;

import android.graphics.Bitmap;

/**
 * A row of a quick-chat list table (quick, near, admin or complaint chats). count is the
 * unread count, time1 the last activity in epoch milliseconds and time its formatted text.
 */
public class QuickChat {

    private String unique_userID;
    private String name;
    private String number;
    /**
     * The unread count is kept as text, so callers must parse it before doing arithmetic; it is
     * null when no count was set.
     */
    private String count;
    private String time;
    /**
     * A row that is never given a time sorts as epoch 0, because a long field defaults to zero.
     */
    private long time1;
    private String date;
    private String message;
    /**
     * The decoded avatar is stored in the row, so a list of rows keeps every loaded picture in
     * memory for as long as the list lives.
     */
    private Bitmap quick_chat_profile_pic;
    private boolean is_schedule;

    public QuickChat() {
    }

    public String getUnique_userID() {
        return unique_userID;
    }

    public void setUnique_userID(String unique_userID) {
        this.unique_userID = unique_userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getTime1() {
        return time1;
    }

    public void setTime1(long time1) {
        this.time1 = time1;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Bitmap getQuick_chat_profile_pic() {
        return quick_chat_profile_pic;
    }

    public void setQuick_chat_profile_pic(Bitmap quick_chat_profile_pic) {
        this.quick_chat_profile_pic = quick_chat_profile_pic;
    }

    public void setIs_schedule(boolean is_schedule) {
        this.is_schedule = is_schedule;
    }
}
