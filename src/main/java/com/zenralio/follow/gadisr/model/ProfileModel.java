/*
 * Holds nine string fields, each with an unchecked getter and setter, all null after the empty
 * constructor. The six place fields are declared from state through district, constituency, mandal
 * and village to apartment, and a field name here has to match the level name the member-count
 * queries use.
 */
package com.zenralio.follow.gadisr.model;

/**
 * A user's profile_data. The place fields are what group member counts query as
 * profile_data/<level>.
 */
public class ProfileModel {

    /**
     * Profession, status and voterId are free text; nothing here limits them to a set of values.
     */
    private String profession;
    /**
     * A plain string, not tied to StatusModel's receipt codes.
     */
    private String status;
    private String voterId;
    private String state;
    private String district;
    private String constituency;
    private String mandal;
    private String village;
    private String apartment;

    public ProfileModel() {
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getVoterId() {
        return voterId;
    }

    public void setVoterId(String voterId) {
        this.voterId = voterId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getConstituency() {
        return constituency;
    }

    public void setConstituency(String constituency) {
        this.constituency = constituency;
    }

    public String getMandal() {
        return mandal;
    }

    public void setMandal(String mandal) {
        this.mandal = mandal;
    }

    public String getVillage() {
        return village;
    }

    public void setVillage(String village) {
        this.village = village;
    }

    public String getApartment() {
        return apartment;
    }

    public void setApartment(String apartment) {
        this.apartment = apartment;
    }
}
