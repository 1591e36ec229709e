// Stand-in for Google Play services' Task (com.google.android.gms.tasks, not served by a public
// Maven registry), as the Firebase stand-ins return it: the result of work done elsewhere. The
// result may be set from any thread; it is handed to the listeners on the main looper, and a
// listener added after completion is posted there too.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final List<OnSuccessListener<? super TResult>> successListeners = new ArrayList<>();
    private final List<OnFailureListener> failureListeners = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        synchronized (this) {
            if (!complete) {
                successListeners.add(listener);
                return this;
            }
        }
        if (exception == null) {
            postToMain(() -> listener.onSuccess(result));
        }
        return this;
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        synchronized (this) {
            if (!complete) {
                failureListeners.add(listener);
                return this;
            }
        }
        if (exception != null) {
            postToMain(() -> listener.onFailure(exception));
        }
        return this;
    }

    protected void setResult(TResult result) {
        finish(result, null);
    }

    protected void setException(Exception exception) {
        finish(null, exception);
    }

    // Completion itself happens on the main looper, so a listener is either in the lists when it
    // runs or is posted on its own by the add methods, never both.
    private void finish(TResult result, Exception exception) {
        // The task counts as complete only once the main looper runs this block, not as soon as
        // setResult or setException returns, as it does in Play services.
        postToMain(() -> {
            List<OnSuccessListener<? super TResult>> onSuccess;
            List<OnFailureListener> onFailure;
            synchronized (this) {
                complete = true;
                this.result = result;
                this.exception = exception;
                onSuccess = new ArrayList<>(successListeners);
                onFailure = new ArrayList<>(failureListeners);
                successListeners.clear();
                failureListeners.clear();
            }
            if (exception == null) {
                for (OnSuccessListener<? super TResult> listener : onSuccess) {
                    listener.onSuccess(result);
                }
            } else {
                for (OnFailureListener listener : onFailure) {
                    listener.onFailure(exception);
                }
            }
        });
    }

    protected static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
