/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no
 * registry here serves: the listener called when a Task completes, successfully or not.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
