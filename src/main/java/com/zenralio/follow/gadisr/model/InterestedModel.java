/*
 * Carries one person's name, phone number and area as three unchecked strings, all null until
 * their setters run, since the only constructor takes no arguments.
 */
package com.zenralio.follow.gadisr.model;

public class InterestedModel {

    private String name;
    private String phoneNumber;
    private String area;

    public InterestedModel() {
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

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }
}
