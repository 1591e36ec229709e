// Stand-in for Google Play services' TaskCompletionSource (com.google.android.gms.tasks): the
// producer side of a Task, used by the Firebase stand-ins to complete the tasks they return.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    /**
     * Completing twice is not refused here; Play services throws IllegalStateException.
     */
    public void setResult(TResult result) {
        task.setResult(result);
    }

    public void setException(Exception e) {
        task.setException(e);
    }
}
