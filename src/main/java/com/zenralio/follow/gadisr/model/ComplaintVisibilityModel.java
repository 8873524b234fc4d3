/*
 * Holds one complaint-visibility value as a string, read and written through accessors named
 * ComplaintVisible.
 */
package com.zenralio.follow.gadisr.model;

public class ComplaintVisibilityModel {

  private String complaintvisibility;

  public String getComplaintVisible() {
      return complaintvisibility;
  }

  public void setComplaintVisible(String complaintvisibility) {
      this.complaintvisibility = complaintvisibility;
  }
}
