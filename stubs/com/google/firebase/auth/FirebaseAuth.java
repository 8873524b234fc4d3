// Stand-in for Firebase Auth's FirebaseAuth, a sign-in service: e-mail/password accounts are kept in this process
// only (a static map), and the user signed in last stays current until signOut.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Map<String, FirebaseUser> ACCOUNTS = new HashMap<>();
    private static FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        synchronized (ACCOUNTS) {
            return currentUser;
        }
    }

    public void signOut() {
        synchronized (ACCOUNTS) {
            currentUser = null;
        }
    }

    /** Makes the account and signs it in; fails when an account with this e-mail exists. */
    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        synchronized (ACCOUNTS) {
            String key = email.toLowerCase(Locale.US);
            if (ACCOUNTS.containsKey(key)) {
                return Tasks.forException(new Exception("The email address is already in use by another account."));
            }
            FirebaseUser user = new FirebaseUser(email, password);
            ACCOUNTS.put(key, user);
            currentUser = user;
            return Tasks.forResult(new AuthResult(user));
        }
    }

    /** Signs the account in; fails when there is no such account or the password differs. */
    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        synchronized (ACCOUNTS) {
            FirebaseUser user = ACCOUNTS.get(email.toLowerCase(Locale.US));
            if (user == null) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "There is no user record corresponding to this identifier."));
            }
            if (!user.hasPassword(password)) {
                return Tasks.forException(new FirebaseAuthInvalidCredentialsException(
                        "The password is invalid or the user does not have a password."));
            }
            currentUser = user;
            return Tasks.forResult(new AuthResult(user));
        }
    }
}
