/*
 * Stores and loads single Java-serialized objects as files in the app cache directory, one file
 * per name. Subclasses supply a name through getCacheFileName and call the static helpers
 * getObject, saveObject and deleteFile, all of which go through getCacheFile. That helper creates
 * the directory and an empty file when they are missing, so a name that was never saved reads back
 * as null instead of failing. Errors are logged and turned into null or false rather than thrown.
 */
package dalvarel.pesticides.calculator.cache;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import dalvarel.pesticides.calculator.util.Logger;

public abstract class CacheManager {

    protected abstract String getCacheFileName();

    /**
     * Returns null when the file cannot be obtained, is empty, cannot be deserialized, or holds
     * the wrong type. On first use, getCacheFile has just created a zero-byte file, so
     * ObjectInputStream throws EOFException, object stays null, and type.cast(null) returns null.
     */
    protected static <T> T getObject(Context context, Class<T> type, String fileName)  {

        File file = getCacheFile(context, fileName);
        if (file == null) {
            return null;
        }

        FileInputStream in = null;
        ObjectInputStream obj = null;
        Object object = null;

        try {
            in = new FileInputStream(file);
            obj = new ObjectInputStream(in);
            object = obj.readObject();

        } catch (IOException | ClassNotFoundException e) {
            Logger.error(e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.i("error", e.getMessage());
                }
            }
            if (obj != null) {
                try {
                    obj.close();
                } catch (IOException e) {
                    Log.i("error", e.getMessage());
                }
            }
        }

        try {
            // type.cast passes null through and throws ClassCastException for an object of another
            // type, which the catch below turns into null.
            return type.cast(object);
        } catch (Exception ex) {
            Logger.error(ex);
            return null;
        }
    }

    /**
     * Deletes each entry directly inside the cache directory, including files not written by this
     * class. A non-empty subdirectory is not removed, because File.delete fails on it.
     */
    public static void clearCache(Context c) {
        try {
            File dir = c.getCacheDir();
            if (!dir.exists()) return;
            boolean result;
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                result = files[i].delete();
                if (result) {
                    Logger.i("Dir deleted");
                }
            }

        } catch (Exception ex) {
            Logger.error(ex);
        }
    }

    /**
     * file stays null only if the failure happens before the File is built. If createNewFile
     * fails, the File object is still returned, and callers meet the error when they open it.
     */
    private static File getCacheFile(Context context, String fileName) {
        boolean result;
        File file = null;
        try {
            File dir = context.getCacheDir();
            if (!dir.exists()) {
                result = dir.mkdir();
                if (result) {
                    Logger.i("New dir created");
                }
            }

            file = new File(dir, fileName);
            if (!file.exists()) {
                result = file.createNewFile();
                if (result) {
                    Logger.i("New file created");
                }
            }

        } catch (Exception ex) {
            Logger.error(ex);
        }

        return file;
    }

    /**
     * getCacheFile creates the file first if it is absent, so a file is deleted even when nothing
     * was saved. Returns true whenever a File was obtained, and delete's result only controls the
     * log line.
     */
    protected static boolean deleteFile(Context context, String fileName) {
        File file = getCacheFile(context, fileName);
        if (file == null) {
            return false;
        }

        boolean result = file.delete();
        if (result) {
            Logger.i("File deleted");
        }

        return true;
    }


    /**
     * Overwrites the whole file with the object. The object stream is closed before true is
     * returned, so a failure to flush its buffered bytes returns false.
     */
    protected static boolean saveObject(Context context, Object object, String fileName) {

        File file = getCacheFile(context, fileName);
        if (file == null) {
            return false;
        }

        FileOutputStream out = null;
        ObjectOutputStream objOut = null;

        try {

            // FileOutputStream truncates the file, so a shorter object leaves none of the old
            // bytes behind.
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            objOut.close();

            return true;

        } catch (IOException e) {
            Logger.error(e);
        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }

        return false;
    }

}
