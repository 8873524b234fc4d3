// Stand-in for Firebase Auth's FirebaseAuthInvalidCredentialsException: a wrong password or an unknown account.
package com.google.firebase.auth;

public class FirebaseAuthInvalidCredentialsException extends Exception {

    FirebaseAuthInvalidCredentialsException(String message) {
        super(message);
    }
}
