/*
 * Opens a local file in another app: it builds a content URI, takes the MIME type from the
 * extension, and starts a view intent, or shows a toast when no app answers.
 */
package dalvarel.pesticides.calculator.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class Actions {

    /**
     * Opens the file in a viewer app through the manifest's FileProvider, typed by its extension.
     */
    public static void showFile(File file, Context context) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        // Takes the text after the last dot and lower-cases it, so "Report.PDF" gives "pdf"; with
        // no dot, lastIndexOf gives -1 and the whole name is used.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checking first avoids the ActivityNotFoundException that startActivity would throw when
        // no app handles the type.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "No app can open this file", Toast.LENGTH_SHORT).show();
        }
    }
}
