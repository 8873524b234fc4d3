/*
 * Callback interface receiving an integer response code and a password string.
 */
package com.zenralio.follow.registration;

public interface CheckUserExistListener {

    void update(int responseCode, String password);
}
