/*
 * Writes to the Android log under one tag: exceptions at error level with their stack trace, and
 * other text at info level.
 */
package dalvarel.pesticides.calculator.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "PesticidesCalculator";

    public static void error(Exception e) {
        Log.e(TAG, String.valueOf(e.getMessage()), e);
    }

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
