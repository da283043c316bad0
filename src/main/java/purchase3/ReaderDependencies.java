/*
 * Bundles the settings, ServerClient, DeviceInfo and Context handed in at construction. It also
 * holds an offline flag fixed at true. DateFormats supplies a date-only formatter.
 */
package purchase3;

import android.content.Context;

import app.config2.ServerClient;
import app.factories.AppConfiguration;
import app.factories.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class ReaderDependencies {
    public final ServerClient cacheStore;
    public final Context context;
    public final AppConfiguration settings;
    public final DeviceInfo activityResultListener;
    /**
     * Fixed at true for every instance; the constructor cannot change it.
     */
    public final boolean offlineEnabled = true;

    /**
     * Arguments are stored unchanged, and the DeviceInfo lands in the field named
     * activityResultListener.
     */
    public ReaderDependencies(AppConfiguration settings, ServerClient cacheStore, DeviceInfo activityResultListener, Context context) {
        this.settings = settings;
        this.cacheStore = cacheStore;
        this.activityResultListener = activityResultListener;
        this.context = context;
    }

    public static final class DateFormats {

        public static final SimpleDateFormat createDateFormat() {
            // A new formatter per call means callers never share one mutable SimpleDateFormat.
            // Locale.US keeps the output in ASCII digits whatever the device locale.
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    }
}
