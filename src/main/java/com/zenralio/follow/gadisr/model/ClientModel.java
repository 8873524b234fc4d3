/*
 * Holds a client's name, email, uid and photo_profile as plain mutable String fields, each null
 * until set. The no-argument constructor and the matching getters and setters let it be filled one
 * field at a time, with no validation.
 */
package com.zenralio.follow.gadisr.model;

public class ClientModel {

    private String name;
    private String email;
    private String uid;
    private String photo_profile;

    public ClientModel() {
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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPhoto_profile() {
        return photo_profile;
    }

    public void setPhoto_profile(String photo_profile) {
        this.photo_profile = photo_profile;
    }
}
