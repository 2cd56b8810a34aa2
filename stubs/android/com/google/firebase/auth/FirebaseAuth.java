/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry here serves:
 * a plain local sign-in held in memory for the life of the process. There is no account server,
 * so the accounts live here too: the first sign-in with an email makes its account with that
 * password, and later sign-ins with that email need the same password. An email must look like
 * name@host.domain and a password must have at least 6 characters; otherwise the Task fails with
 * a FirebaseAuthException. The returned Tasks are already complete.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class FirebaseAuth {
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    /** The signed-in user, or null when signed out. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        String key = email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
        if (!EMAIL.matcher(key).matches()) {
            source.setException(new FirebaseAuthException("ERROR_INVALID_EMAIL", "The email address is badly formatted."));
        } else if (password == null || password.length() < 6) {
            source.setException(new FirebaseAuthException("ERROR_WEAK_PASSWORD", "The password must be at least 6 characters."));
        } else if (passwords.containsKey(key) && !passwords.get(key).equals(password)) {
            source.setException(new FirebaseAuthException("ERROR_WRONG_PASSWORD", "The password is invalid."));
        } else {
            if (!passwords.containsKey(key)) {
                passwords.put(key, password);
                users.put(key, new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), email.trim()));
            }
            final FirebaseUser user = users.get(key);
            currentUser = user;
            source.setResult(new AuthResult() {
                @Override
                public FirebaseUser getUser() {
                    return user;
                }
            });
        }
        return source.getTask();
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
