/*
 * Callback interface receiving an integer response code and a method string.
 */
package com.zenralio.follow.registration;

public interface AuthMethodListener {

    void update(int responseCode, String method);
}
