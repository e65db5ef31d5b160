/*
 * Stand-in for the Firebase Storage client: one object of the local bucket folder. The tasks
 * are play-services Tasks that run on the main thread; a missing object fails them.
 */
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Fails its Tasks with plain IOExceptions, where the Firebase client fails with StorageException.
 */
public class StorageReference {

    private final File bucket;
    private final String path;

    StorageReference(File bucket, String path) {
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        // Unlike Firebase, which drops extra slashes, this keeps pathString as given.
        return new StorageReference(bucket, path.isEmpty() ? pathString : path + "/" + pathString);
    }

    private File object() throws IOException {
        File file = new File(bucket, path);
        if (bucket.getPath().isEmpty() || !file.isFile()
                || !file.getCanonicalPath().startsWith(bucket.getCanonicalPath() + File.separator)) {
            throw new FileNotFoundException("Object does not exist at location: " + path);
        }
        return file;
    }

    public Task<StorageMetadata> getMetadata() {
        return Tasks.call(() -> new StorageMetadata(object().length()));
    }

    public Task<byte[]> getBytes(long maxDownloadSizeBytes) {
        return Tasks.call(() -> {
            File file = object();
            if (file.length() > maxDownloadSizeBytes) {
                throw new IOException("Object is larger than " + maxDownloadSizeBytes + " bytes: " + path);
            }
            return Files.readAllBytes(file.toPath());
        });
    }
}
