/*
 * Holds a program or donation entry as four strings and one Long, each with an unchecked getter
 * and setter; eventDate stays text, so nothing here parses, validates or orders it, while postDate
 * is the only numeric field.
 */
package com.zenralio.follow.gadisr.model;

/**
 * A volunteer program or donation entry. postDate is boxed so that an entry without one reads
 * as null.
 */
public class ProgramModel {

    private String title;
    private String eventDate;
    private Long postDate;
    private String details;
    private String imageUrl;

    public ProgramModel() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    /**
     * May return null, so unboxing it into a long or comparing it numerically needs a null check
     * first.
     */
    public Long getPostDate() {
        return postDate;
    }

    public void setPostDate(Long postDate) {
        this.postDate = postDate;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
