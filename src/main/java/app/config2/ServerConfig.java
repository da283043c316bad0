/*
 * Holds the chosen server mode and a fixed map from mode names to server paths, with the given
 * production URL under Productive. The mode starts as Productive, and only when the debug_mode
 * preference is true does a stored choice replace it.
 */
package app.config2;

import android.content.SharedPreferences;

import java.util.Map;


import kotlin.Pair;
import kotlin.collections.MapsKt;
public final class ServerConfig {
    public static volatile ServerConfig instance;

    public String serverMode;

    public final Map<String, String> servers;

    public final SharedPreferences prefs;

    public static final Lock lock = new Lock();

    public ServerConfig(String productionUrl, SharedPreferences prefs) {

        this.prefs = prefs;

        String productive = "Productive";
        this.serverMode = productive;
        this.servers = MapsKt.mapOf(
                new Pair<>(productive, productionUrl),
                new Pair<>("test/dq", "test/dq/services"),
                new Pair<>("test/devuser", "test/devuser-dq/services"),
                new Pair<>("test/qa", "test/qa/services")
        );

        // In debug mode the stored server choice replaces the default.
        final SharedPreferences prefs1 = this.prefs;
        if (prefs1.getBoolean("debug_mode", false)) {
            String value = prefs1.getString("debug_mode.server_mode", serverMode);
            if (value != null) {
                this.serverMode = value;
                // The value is written back even when none was stored, so the first debug run
                // saves Productive as the mode.
                prefs1.edit().putString("debug_mode.server_mode", value).apply();
            }
        }
    }

    public static final class Lock {}

}
