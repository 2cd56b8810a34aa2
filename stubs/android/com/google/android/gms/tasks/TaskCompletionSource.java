/*
 * Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks), which no
 * registry here serves: the producer side of a Task, which completes it once with a result or
 * an exception (used by the other stand-ins and by the served Play app-update library).
 */
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {
    private final TaskImpl<TResult> task = new TaskImpl<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return task;
    }

    /** @throws IllegalStateException if the task is already complete */
    public void setResult(TResult result) {
        if (!trySetResult(result)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetResult(TResult result) {
        return task.complete(result, null);
    }

    /** @throws IllegalStateException if the task is already complete */
    public void setException(Exception e) {
        if (!trySetException(e)) {
            throw new IllegalStateException("Task is already complete");
        }
    }

    public boolean trySetException(Exception e) {
        if (e == null) {
            throw new NullPointerException("Exception must not be null");
        }
        return task.complete(null, e);
    }

    /** The one Task implementation; see Task for when listeners run. */
    private static final class TaskImpl<TResult> extends Task<TResult> {
        private final Object lock = new Object();
        private final List<Runnable> waiting = new ArrayList<>();
        private boolean complete;
        private TResult result;
        private Exception exception;

        boolean complete(TResult value, Exception e) {
            List<Runnable> toRun;
            synchronized (lock) {
                if (complete) {
                    return false;
                }
                complete = true;
                result = value;
                exception = e;
                toRun = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : toRun) {
                deliver(r);
            }
            return true;
        }

        private static void deliver(Runnable r) {
            Looper main = Looper.getMainLooper();
            if (main != null && Looper.myLooper() == main) {
                r.run();
            } else if (main != null) {
                new Handler(main).post(r);
            } else {
                r.run();
            }
        }

        private Task<TResult> listen(final Activity activity, final Runnable r) {
            Runnable guarded = activity == null ? r : new Runnable() {
                @Override
                public void run() {
                    if (!activity.isDestroyed()) {
                        r.run();
                    }
                }
            };
            boolean runNow;
            synchronized (lock) {
                runNow = complete;
                if (!runNow) {
                    waiting.add(guarded);
                }
            }
            if (runNow) {
                deliver(guarded);
            }
            return this;
        }

        @Override
        public boolean isComplete() {
            synchronized (lock) {
                return complete;
            }
        }

        @Override
        public boolean isSuccessful() {
            synchronized (lock) {
                return complete && exception == null;
            }
        }

        @Override
        public boolean isCanceled() {
            return false;
        }

        @Override
        public TResult getResult() {
            synchronized (lock) {
                if (!complete) {
                    throw new IllegalStateException("Task is not yet complete");
                }
                if (exception != null) {
                    throw new RuntimeExecutionException(exception);
                }
                return result;
            }
        }

        @Override
        public Exception getException() {
            synchronized (lock) {
                return exception;
            }
        }

        @Override
        public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
            return listen(null, new Runnable() {
                @Override
                public void run() {
                    if (isSuccessful()) {
                        listener.onSuccess(getResult());
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
            return listen(null, new Runnable() {
                @Override
                public void run() {
                    Exception e = getException();
                    if (e != null) {
                        listener.onFailure(e);
                    }
                }
            });
        }

        @Override
        public Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener) {
            return addOnCompleteListener(null, listener);
        }

        @Override
        public Task<TResult> addOnCompleteListener(Activity activity, final OnCompleteListener<TResult> listener) {
            return listen(activity, new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(TaskImpl.this);
                }
            });
        }
    }
}
