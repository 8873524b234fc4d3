/*
 * Callback interface whose single method receives an integer response code.
 */
package com.zenralio.follow.registration;

public interface AuthRequestListener {

    void update(int responseCode);
}
