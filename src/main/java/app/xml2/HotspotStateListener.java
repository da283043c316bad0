/*
 * Callbacks for state changes carrying a MirovikManager and an online flag, for stop, and for
 * enablement.
 */
package app.xml2;

import app.dralalia.MirovikManager;

public interface HotspotStateListener {
    void onStateChanged(MirovikManager mirovikManager, boolean online);
    void onStopped();
    boolean isEnabled();
}
