package com.zenralio.follow.commonutils;

/**
 * A nearby user with position and distance in km. Ordered by phone number, which is what
 * removes duplicates when a list of them is put in a TreeSet.
 */
public class NearContact implements Comparable<NearContact> {

    private Contact contact;
    private String profileImageUrl;
    private String latitude;
    private String longitude;
    private String distance;

    public NearContact() {
    }

    public Contact getContact() {
        return contact;
    }

    public void setContact(Contact contact) {
        this.contact = contact;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    @Override
    public int compareTo(NearContact other) {
        return contact.getPhoneNumber().compareTo(other.getContact().getPhoneNumber());
    }
}
