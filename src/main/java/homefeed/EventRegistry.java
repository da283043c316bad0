/*
 * Serves the home feed's view model to a dependency graph through javax.inject's Provider, reading
 * its three source providers anew on every call, so no instance is shared between callers.
 */
package homefeed;

import analytics3.CompositeAnalyticsTracker;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import javax.inject.Provider;

/** Builds a new HomeFeedViewModel on each get(), from the configuration, settings and tracker providers. */
public final class EventRegistry implements Provider {
    public final Provider configurationProvider;
    public final Provider settingsProvider;
    public final Provider trackerProvider;

    public EventRegistry(Provider configurationProvider, Provider settingsProvider, Provider trackerProvider) {
        this.configurationProvider = configurationProvider;
        this.settingsProvider = settingsProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public Object get() {
        // The raw providers' results are cast here, so a provider that yields another type fails
        // with a ClassCastException at get() rather than at construction.
        return new HomeFeedViewModel((AppConfiguration) configurationProvider.get(), (AppSettings) settingsProvider.get(),
                (CompositeAnalyticsTracker) trackerProvider.get());
    }
}
