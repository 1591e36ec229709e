// Stand-in for Firebase Cloud Storage's FileDownloadTask (com.google.firebase.storage): a copy of
// a stored object into a local file. Progress, success and failure reach their listeners on the
// main looper; a missing object fails with a FileNotFoundException that names it, leaving the
// destination untouched.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Copies a file on disk that stands for the stored object instead of downloading it, and fails a
 * missing object with a FileNotFoundException, unlike Firebase, which fails it with a
 * StorageException. It also has no pause, resume or cancel as Firebase's task has.
 */
public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    private final List<OnProgressListener<? super TaskSnapshot>> progressListeners = new ArrayList<>();

    FileDownloadTask() {
    }

    @Override
    public FileDownloadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        super.addOnSuccessListener(listener);
        return this;
    }

    @Override
    public FileDownloadTask addOnFailureListener(OnFailureListener listener) {
        super.addOnFailureListener(listener);
        return this;
    }

    public FileDownloadTask addOnProgressListener(OnProgressListener<? super TaskSnapshot> listener) {
        synchronized (this) {
            progressListeners.add(listener);
        }
        return this;
    }

    // Runs on the storage executor.
    void download(File source, File destination, StorageReference reference) {
        if (!source.isFile()) {
            setException(new FileNotFoundException("Object does not exist at location " + reference));
            return;
        }
        long total = source.length();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[256 * 1024];
            long done = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                done += n;
                progress(new TaskSnapshot(done, total));
            }
        } catch (IOException e) {
            setException(e);
            return;
        }
        setResult(new TaskSnapshot(total, total));
    }

    private void progress(TaskSnapshot snapshot) {
        postToMain(() -> {
            List<OnProgressListener<? super TaskSnapshot>> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(progressListeners);
            }
            for (OnProgressListener<? super TaskSnapshot> listener : listeners) {
                listener.onProgress(snapshot);
            }
        });
    }

    public static class TaskSnapshot {
        private final long bytesTransferred;
        private final long totalByteCount;

        TaskSnapshot(long bytesTransferred, long totalByteCount) {
            this.bytesTransferred = bytesTransferred;
            this.totalByteCount = totalByteCount;
        }

        public long getBytesTransferred() {
            return bytesTransferred;
        }

        public long getTotalByteCount() {
            return totalByteCount;
        }
    }
}
