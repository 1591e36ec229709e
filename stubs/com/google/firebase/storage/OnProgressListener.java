// Stand-in for Firebase Cloud Storage's OnProgressListener (com.google.firebase.storage): called
// on the main looper as a download proceeds.
package com.google.firebase.storage;

public interface OnProgressListener<ProgressT> {
    void onProgress(ProgressT snapshot);
}
