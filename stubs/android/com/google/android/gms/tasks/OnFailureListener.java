/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no
 * registry here serves: the listener called with the exception of a Task that failed.
 */
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
