package text;

import android.content.SharedPreferences;

/** Small string and preference helpers. */
public final class BidiTextHelper {

    private BidiTextHelper() {
    }

    /** Joins a directory path and a relative path with exactly one separator between them. */
    public static String combine(String directory, String path) {
        if (directory == null || directory.isEmpty()) {
            return path;
        }
        boolean slashEnd = directory.endsWith("/");
        boolean slashStart = path.startsWith("/");
        if (slashEnd && slashStart) {
            return directory + path.substring(1);
        }
        return slashEnd || slashStart ? directory + path : directory + "/" + path;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /** Stores value under key (a null value removes the key), written in the background. */
    public static void putString(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
