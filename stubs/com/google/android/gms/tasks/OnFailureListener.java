// Stand-in for Google Play services' OnFailureListener (com.google.android.gms.tasks): called on
// the main looper with the exception a Task failed with.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
