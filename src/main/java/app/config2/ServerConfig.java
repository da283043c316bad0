package app.config2;

import android.content.SharedPreferences;

import java.util.Map;


import yx.h_2;

import zx.j0_2;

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
        this.servers = j0_2.m0(
                new h_2<>(productive, productionUrl),
                new h_2<>("test/dq", "test/dq/services"),
                new h_2<>("test/devuser", "test/devuser-dq/services"),
                new h_2<>("test/qa", "test/qa/services")
        );

        // In debug mode the stored server choice replaces the default.
        final SharedPreferences prefs1 = this.prefs;
        if (prefs1.getBoolean("debug_mode", false)) {
            String value = prefs1.getString("debug_mode.server_mode", serverMode);
            if (value != null) {
                this.serverMode = value;
                prefs1.edit().putString("debug_mode.server_mode", value).apply();
            }
        }
    }

    public static final class Lock {}

}
