/*
 * Callback receiving the oldpasswords string, or null, after the request completes.
 */
package com.zenralio.follow.registration;

public interface UserOldPasswordsListener {

    void update(String oldPasswords);
}
