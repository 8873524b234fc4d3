/*
 * Holds a single department name as a mutable field that is null until set.
 */
package com.zenralio.follow.gadisr.model;

public class AdminGroupModel {

    private String departmentName;

    public AdminGroupModel() {
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public void setDepartmentName(String departmentName) {
        this.departmentName = departmentName;
    }
}
