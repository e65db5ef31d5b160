/*
 * Downloads one object from a Firebase Storage bucket into the app's base directory and reports
 * the result through two abstract callbacks that a subclass supplies. downloadFile reads the
 * object's metadata, fetches its bytes, then writes them to a file at the same relative path under
 * Globals.getBaseDir(). Each step runs on asynchronous Firebase tasks, so downloadFile returns
 * before either callback fires.
 */
package dalvarel.pesticides.calculator.firebase;

import android.util.Log;

import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import dalvarel.pesticides.calculator.util.Globals;

public abstract class FbFileDownloader {

    public void downloadFile(final String path) {
        // The storage instance is bound to the secondary Firebase app from Globals, and the same
        // path is reused as the local file name.
        FirebaseStorage storage = FirebaseStorage.getInstance(Globals.getSecondaryInstance(), "gs://storage-bucket.example");
        final StorageReference storageRef = storage.getReference().child(path);
        // Metadata is fetched first so that the byte limit passed to getBytes is exactly the
        // object's size. Either fetch failing, or the write failing, reports onDownloadFailed.
        storageRef
            .getMetadata()
            .addOnFailureListener(this::onDownloadFailed)
            .addOnSuccessListener(metadata -> storageRef
                .getBytes(metadata.getSizeBytes())
                .addOnSuccessListener(bytes -> {
                    final File file = new File(Globals.getBaseDir(), path);
                    try {
                        String basePath = Globals.getBaseDir().getCanonicalPath();
                        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                        // Canonical paths resolve '..' and links, and the prefix ends in a
                        // separator, so a path such as '../x', or a sibling like 'filesX/a' beside
                        // a base 'files', is refused before anything is written.
                        if (!file.getCanonicalPath().startsWith(prefix)) {
                            throw new IOException("File path outside base directory: " + path);
                        }
                        try (FileOutputStream fos = new FileOutputStream(file.getPath())) {
                            fos.write(bytes);
                        }
                        onDownloaded(file);
                    }
                    catch (IOException e) {
                        // Write errors and rejected paths are logged and reported as a failed
                        // download.
                        Log.e("PictureDemo", "Exception in photoCallback", e);
                        onDownloadFailed(e);
                    }
                })
                .addOnFailureListener(this::onDownloadFailed));
    }

    public abstract void onDownloaded(File file);

    public abstract void onDownloadFailed(Exception e);
}
