/*
 * Holds one contact's fields as plain mutable values with a getter and setter for each field.
 * Nothing is validated, so any field may be null or empty, and app_user stays 0 until it is set.
 */
package com.zenralio.follow.commonutils;

import android.graphics.Bitmap;

/**
 * A row of the local contacts table. phoneNumber has the form <country code>_<number>.
 */
public class Contact {

    private String ID;
    private String name;
    private String phoneNumber;
    private String user_status;
    private int app_user;
    /**
     * The decoded image itself is kept in memory with the row, not a path or a URL.
     */
    private Bitmap profile_pic;

    public Contact() {
    }

    /**
     * Leaves ID, user_status and profile_pic null and app_user 0, so callers that need them must
     * set them afterwards.
     */
    public Contact(String name, String phoneNumber) {
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUser_status() {
        return user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public int getApp_user() {
        return app_user;
    }

    public void setApp_user(int app_user) {
        this.app_user = app_user;
    }

    public Bitmap getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(Bitmap profile_pic) {
        this.profile_pic = profile_pic;
    }
}
