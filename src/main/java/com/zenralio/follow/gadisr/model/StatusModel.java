/*
 * Carries one receipt as three unchecked strings; status stays a String, so a caller matches it by
 * string equality, and nothing here rejects other codes or a null email or messageId.
 */
package com.zenralio.follow.gadisr.model;

/**
 * A delivery receipt: status "3", "4" or "5" for the message messageId sent by email.
 */
public class StatusModel {

    private String email;
    private String messageId;
    private String status;

    public StatusModel() {
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
