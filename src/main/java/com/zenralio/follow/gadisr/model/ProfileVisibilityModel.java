/*
 * Holds the profile visibility settings as strings: one flag saying whether a voter id is
 * compulsory, and one flag per profile field (voter id, age, blood group, constituency, district,
 * date of birth, gender, mandal, profession, state, status, village) saying whether it shows in a
 * profile. Each field has a plain getter and setter with no defaults, parsing or checks. Every
 * value is null until set, and whatever string is stored is returned unchanged.
 */
package com.zenralio.follow.gadisr.model;

public class ProfileVisibilityModel {
    /**
     * Unlike the other fields, this says whether a voter id is required rather than whether it is
     * visible.
     */
    private String voterIdCompulsory;
    private String voterIdVisibleInProfile;
    private String ageVisibleInProfile;
    private String bloodGroupVisibleInProfile;
    private String constituencyVisibleInProfile;
    private String districtVisibleInProfile;
    private String dobVisibleInProfile;
    private String genderVisibleInProfile;
    private String mandalVisibleInProfile;
    private String professionVisibleInProfile;
    private String stateVisibleInProfile;
    private String statusVisibleInProfile;
  private String villageVisibleInProfile;
  public String getVoterIdCompulsory() {
    return voterIdCompulsory;
  }

  /**
   * Stores the value as given, so null or any other string is kept without checking.
   */
  public void setVoterIdCompulsory(String voterIdCompulsory) {
    this.voterIdCompulsory = voterIdCompulsory;
  }

  public String getVoterIdVisibleInProfile() {
    return voterIdVisibleInProfile;
  }

  public void setVoterIdVisibleInProfile(String voterIdVisibleInProfile) {
    this.voterIdVisibleInProfile = voterIdVisibleInProfile;
  }

  public String getAgeVisibleInProfile() {
    return ageVisibleInProfile;
  }

  public void setAgeVisibleInProfile(String ageVisibleInProfile) {
    this.ageVisibleInProfile = ageVisibleInProfile;
  }

  public String getBloodGroupVisibleInProfile() {
    return bloodGroupVisibleInProfile;
  }

  public void setBloodGroupVisibleInProfile(String bloodGroupVisibleInProfile) {
    this.bloodGroupVisibleInProfile = bloodGroupVisibleInProfile;
  }

  public String getConstituencyVisibleInProfile() {
    return constituencyVisibleInProfile;
  }

  public void setConstituencyVisibleInProfile(String constituencyVisibleInProfile) {
    this.constituencyVisibleInProfile = constituencyVisibleInProfile;
  }

  public String getDistrictVisibleInProfile() {
    return districtVisibleInProfile;
  }

  public void setDistrictVisibleInProfile(String districtVisibleInProfile) {
    this.districtVisibleInProfile = districtVisibleInProfile;
  }

  public String getDobVisibleInProfile() {
    return dobVisibleInProfile;
  }

  public void setDobVisibleInProfile(String dobVisibleInProfile) {
    this.dobVisibleInProfile = dobVisibleInProfile;
  }

  public String getGenderVisibleInProfile() {
    return genderVisibleInProfile;
  }

  public void setGenderVisibleInProfile(String genderVisibleInProfile) {
    this.genderVisibleInProfile = genderVisibleInProfile;
  }

  public String getMandalVisibleInProfile() {
    return mandalVisibleInProfile;
  }

  public void setMandalVisibleInProfile(String mandalVisibleInProfile) {
    this.mandalVisibleInProfile = mandalVisibleInProfile;
  }

  public String getProfessionVisibleInProfile() {
    return professionVisibleInProfile;
  }

  public void setProfessionVisibleInProfile(String professionVisibleInProfile) {
    this.professionVisibleInProfile = professionVisibleInProfile;
  }

  public String getStateVisibleInProfile() {
    return stateVisibleInProfile;
  }

  public void setStateVisibleInProfile(String stateVisibleInProfile) {
    this.stateVisibleInProfile = stateVisibleInProfile;
  }

  public String getStatusVisibleInProfile() {
    return statusVisibleInProfile;
  }

  public void setStatusVisibleInProfile(String statusVisibleInProfile) {
    this.statusVisibleInProfile = statusVisibleInProfile;
  }

    /**
     * Same plain getter and setter pattern as the other fields; village visibility is null until
     * setVillageVisibleInProfile() is called.
     */
    public String getVillageVisibleInProfile() {
        return villageVisibleInProfile;
    }

    public void setVillageVisibleInProfile(String villageVisibleInProfile) {
        this.villageVisibleInProfile = villageVisibleInProfile;
    }
}
