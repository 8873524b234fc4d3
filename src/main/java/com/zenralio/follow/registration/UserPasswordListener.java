/*
 * Callback receiving the registration response code, password and old password.
 */
package com.zenralio.follow.registration;

public interface UserPasswordListener {

    void update(int responseCode, String password, String oldPassword);
}
