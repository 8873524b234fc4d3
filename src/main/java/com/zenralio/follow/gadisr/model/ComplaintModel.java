/*
 * Holds one complaint as ten independent string fields, each with a getter that returns it and a
 * setter that stores its argument unchecked; nothing ties one field to another, so a reply may
 * exist without details or a complaintId.
 */
package com.zenralio.follow.gadisr.model;

public class ComplaintModel {

    private String name;
    private String village;
    private String mandal;
    private String heading;
    private String details;
    private String reply;
    private String voterId;
    private String location;
    private String category;
    /**
     * Not generated or checked for uniqueness here; whatever the caller sets is kept.
     */
    private String complaintId;

    /**
     * Leaves all ten fields null; the only way to fill an instance is field by field through the
     * setters, as a bean mapper does.
     */
    public ComplaintModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getMandal() {
        return mandal;
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
    }

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getVoterId() {
        return voterId;
    }

    public void setVoterId(String voterId) {
        this.voterId = voterId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getComplaintId() {
        return complaintId;
    }

    public void setComplaintId(String complaintId) {
        this.complaintId = complaintId;
    }
}
