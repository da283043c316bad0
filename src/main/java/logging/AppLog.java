/*
 * Writes tagged lines to logcat at debug, info or error level through android.util.Log.
 */
package logging;

import android.util.Log;

/**
 * Tagged logging to logcat for the background services.
 */
public final class AppLog {

    private AppLog() {
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void error(String tag, Throwable error) {
        // A null exception message becomes the text "null".
        Log.e(tag, String.valueOf(error.getMessage()), error);
    }
}
