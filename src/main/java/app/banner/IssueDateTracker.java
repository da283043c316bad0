/*
 * Holds a download session manager and a set of date strings, plus a US-locale yyyyMMdd formatter
 * for such strings.
 */
package app.banner;

import app.book.DownloadSessionManager;

import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Locale;

public final class IssueDateTracker {
    public DownloadSessionManager sessionManager;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
    public HashSet<String> dates = new HashSet<>();
}
