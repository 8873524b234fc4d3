package com.zenralio.follow.gadisr.model;

import java.io.Serializable;

/**
 * A user as stored at users/<number>/details and nested in each ChatModel and NewsModel. The
 * email is "<number>@" followed by Config.serviceName.
 * Serializable because NewsModel, which holds one, is put in a Bundle.
 */
public class UserModel implements Serializable {

    private String uid;
    private String name;
    private String email;
    private String photo_profile;
    private String firebaseToken;

    public UserModel() {
    }

    public UserModel(String name, String email, String photo_profile, String uid) {
        this.name = name;
        this.email = email;
        this.photo_profile = photo_profile;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public void setPhoto_profile(String photo_profile) {
        this.photo_profile = photo_profile;
    }

    public String getFirebaseToken() {
        return firebaseToken;
    }

    public void setFirebaseToken(String firebaseToken) {
        this.firebaseToken = firebaseToken;
    }
}
