/*
 * Holds a name, a phone number and a message as plain mutable String fields, each null until set,
 * with one getter and setter per field and no validation.
 */
package com.zenralio.follow.gadisr.model;

public class AutoReplyModel {

    private String name;
    private String phNumber;
    private String message;

    public AutoReplyModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhNumber() {
        return phNumber;
    }

    public void setPhNumber(String phNumber) {
        this.phNumber = phNumber;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
