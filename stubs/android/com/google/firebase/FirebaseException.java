/*
 * Stand-in for Firebase's base exception (com.google.firebase:firebase-common), which no registry
 * here serves; the Auth stand-in's failures extend it.
 */
package com.google.firebase;

public class FirebaseException extends Exception {
    public FirebaseException(String message) {
        super(message);
    }
}
