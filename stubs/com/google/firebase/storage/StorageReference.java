// Stand-in for Firebase Cloud Storage's StorageReference (com.google.firebase.storage): a
// gs://<bucket>/<path> location, served from <storage root>/<path> (see FirebaseStorage).
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A missing object fails getFile and getBytes with a FileNotFoundException, unlike Firebase, which
 * fails them with a StorageException.
 */
public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    // Without leading or trailing slash; empty for the bucket's root.
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public String getBucket() {
        return bucket;
    }

    /** The path with a leading slash, e.g. "/dir/a.jpg", so "gs://" + bucket + path is the url. */
    public String getPath() {
        return "/" + path;
    }

    public String getName() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * Lists the files (items) and folders (prefixes) right under this location, sorted by name.
     * A location with nothing under it lists empty, as a bucket does.
     */
    public Task<ListResult> listAll() {
        TaskCompletionSource<ListResult> source = new TaskCompletionSource<>();
        FirebaseStorage.EXECUTOR.execute(() -> {
            List<StorageReference> items = new ArrayList<>();
            List<StorageReference> prefixes = new ArrayList<>();
            File[] files = localFile().listFiles();
            if (files != null) {
                Arrays.sort(files, Comparator.comparing(File::getName));
                for (File file : files) {
                    // An empty folder on disk still lists here as a prefix, unlike a bucket, where
                    // a prefix exists only while objects lie under it.
                    StorageReference child = new StorageReference(storage, bucket,
                            path.isEmpty() ? file.getName() : path + "/" + file.getName());
                    (file.isDirectory() ? prefixes : items).add(child);
                }
            }
            source.setResult(new ListResult(items, prefixes));
        });
        return source.getTask();
    }

    /** Copies the object into destination, reporting progress; a missing object fails. */
    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        FirebaseStorage.EXECUTOR.execute(() -> task.download(localFile(), destination, this));
        return task;
    }

    /** Reads the whole object; one larger than maxDownloadSizeBytes or missing fails. */
    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
        FirebaseStorage.EXECUTOR.execute(() -> {
            File file = localFile();
            if (!file.isFile()) {
                source.setException(new FileNotFoundException("Object does not exist at location " + this));
                return;
            }
            if (file.length() > maxDownloadSizeBytes) {
                source.setException(new IOException("Object " + this + " is larger than " + maxDownloadSizeBytes + " bytes"));
                return;
            }
            byte[] bytes = new byte[(int) file.length()];
            try (InputStream in = new FileInputStream(file)) {
                int read = 0;
                while (read < bytes.length) {
                    int n = in.read(bytes, read, bytes.length - read);
                    if (n < 0) {
                        break;
                    }
                    read += n;
                }
                source.setResult(read == bytes.length ? bytes : Arrays.copyOf(bytes, read));
            } catch (IOException e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    private File localFile() {
        return path.isEmpty() ? storage.root : new File(storage.root, path);
    }

    @Override
    public String toString() {
        return "gs://" + bucket + "/" + path;
    }
}
