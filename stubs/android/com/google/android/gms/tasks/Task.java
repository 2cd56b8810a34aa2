/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no
 * registry here serves. Holds the members that the app, the other stand-ins and the served Play
 * app-update library call.
 */
package com.google.android.gms.tasks;

import android.app.Activity;

/**
 * The result of an asynchronous operation. Listeners run on the main thread: at once when the
 * task is already complete and the listener is added on the main thread, otherwise (the task
 * completes later, or from another thread) posted to the main looper. A listener added with an
 * Activity is skipped if that activity has been destroyed by the time it would run.
 */
public abstract class Task<TResult> {

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract boolean isCanceled();

    /**
     * @throws IllegalStateException if the task is not complete
     * @throws RuntimeExecutionException if the task failed
     */
    public abstract TResult getResult();

    public abstract Exception getException();

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);

    public abstract Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener);
}
