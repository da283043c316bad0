/*
 * Holds session state (a scale value, a tracker, a listener registry, preferences and a clock
 * holder) behind a lazily created shared instance. getInstance builds the instance with a new
 * PreferenceStore and ContentKeyHolder on the first call and returns that same instance
 * afterwards.
 */
package app.lifecycle;

import coroutine.intrinsics.ContentKeyHolder;

import observers.ChangeObserver;
import observers.Tracker;

import support.PreferenceStore;

public final class AppSessionManager implements ChangeObserver, ForegroundTracker.ForegroundListener {

    /**
     * Starts at 0 until some code assigns it.
     */
    public float scale = 0;

    public Tracker tracker;

    public ListenerRegistry listeners;

    public final ContentKeyHolder clock;
    public final PreferenceStore preferences;
    public static AppSessionManager instance;

    public AppSessionManager(PreferenceStore preferences, ContentKeyHolder clock) {
        this.preferences = preferences;
        this.clock = clock;
    }

    public static AppSessionManager getInstance() {
        if (AppSessionManager.instance == null) {
            ContentKeyHolder clock = new ContentKeyHolder();
            PreferenceStore preferences = new PreferenceStore();
            AppSessionManager.instance = new AppSessionManager(preferences, clock);
        }

        return AppSessionManager.instance;
    }
}
