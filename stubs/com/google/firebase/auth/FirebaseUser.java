// Stand-in for Firebase Auth's FirebaseUser: one account of the FirebaseAuth stand-in, with its profile.
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseUser {

    private final String email;
    /**
     * A random id made here, not one the Firebase server assigns.
     */
    private final String uid = UUID.randomUUID().toString().replace("-", "");
    private String password;
    private String displayName;
    private Uri photoUrl;

    FirebaseUser(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getUid() {
        return uid;
    }

    public synchronized String getDisplayName() {
        return displayName;
    }

    public synchronized Uri getPhotoUrl() {
        return photoUrl;
    }

    synchronized boolean hasPassword(String candidate) {
        return password.equals(candidate);
    }

    /** Fails with FirebaseAuthInvalidCredentialsException unless the credential names this account and its password. */
    public Task<Void> reauthenticate(AuthCredential credential) {
        if (!email.equalsIgnoreCase(credential.email) || !hasPassword(credential.password)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                    "The password is invalid or the user does not have a password."));
        }
        return Tasks.forResult(null);
    }

    /**
     * Always succeeds here; Firebase can demand a recent sign-in first.
     */
    public synchronized Task<Void> updatePassword(String password) {
        this.password = password;
        return Tasks.forResult(null);
    }

    /** Changes the parts of the profile that the request sets. */
    public synchronized Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.displayName != null) {
            displayName = request.displayName;
        }
        if (request.photoUri != null) {
            photoUrl = request.photoUri;
        }
        return Tasks.forResult(null);
    }
}
