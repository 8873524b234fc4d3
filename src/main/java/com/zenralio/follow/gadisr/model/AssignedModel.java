package com.zenralio.follow.gadisr.model;

/**
 * status is one of "New", "Duplicate", "In Progress" and "Done"; queries read it as
 * assignedModel/status.
 */
public class AssignedModel {

    private String id;
    private String date;
    private String status;

    public AssignedModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
