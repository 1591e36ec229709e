// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served by a
// public Maven registry). It serves a local folder instead of a bucket: the folder named by the
// system property "storage.root" (default "storage", relative to the working directory), read
// each time getInstance() is called. A reference gs://<bucket>/<path> maps to <root>/<path>; the
// bucket name is kept on the reference (getBucket) but takes no part in the mapping. Listing and
// downloads run on a small background executor and their listeners run on the main looper.
package com.google.firebase.storage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves a folder on disk in place of a bucket. getInstance builds a new instance on each call,
 * unlike Firebase, which hands back one shared default instance.
 */
public class FirebaseStorage {
    static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2, runnable -> {
        Thread thread = new Thread(runnable, "FirebaseStorage");
        thread.setDaemon(true);
        return thread;
    });

    final File root;

    private FirebaseStorage(File root) {
        this.root = root;
    }

    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(new File(System.getProperty("storage.root", "storage")));
    }

    /** Takes a gs://<bucket>/<path> url; any other form throws IllegalArgumentException. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://")) {
            throw new IllegalArgumentException("The storage Uri must start with gs:// : " + url);
        }
        String rest = url.substring("gs://".length());
        int slash = rest.indexOf('/');
        String bucket = slash < 0 ? rest : rest.substring(0, slash);
        if (bucket.isEmpty()) {
            throw new IllegalArgumentException("The storage Uri has no bucket: " + url);
        }
        StringBuilder path = new StringBuilder();
        if (slash >= 0) {
            // Empty segments ("a//b", a trailing slash) are dropped.
            for (String segment : rest.substring(slash + 1).split("/")) {
                if (!segment.isEmpty()) {
                    path.append(path.length() == 0 ? "" : "/").append(segment);
                }
            }
        }
        return new StorageReference(this, bucket, path.toString());
    }
}
