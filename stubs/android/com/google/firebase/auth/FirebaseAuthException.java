/*
 * Stand-in for Firebase Auth (com.google.firebase:firebase-auth), which no registry here serves:
 * the failure of a sign-in Task, with an error code such as ERROR_INVALID_EMAIL,
 * ERROR_WEAK_PASSWORD or ERROR_WRONG_PASSWORD.
 */
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    private final String errorCode;

    public FirebaseAuthException(String errorCode, String detailMessage) {
        super(detailMessage);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
