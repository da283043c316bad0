package homefeed;

import analytics3.CompositeAnalyticsTracker;
import app.factories.AppConfiguration;
import app.factories.AppSettings;
import provision.Provider2;

/** Builds a new HomeFeedViewModel on each get(), from the configuration, settings and tracker providers. */
public final class EventRegistry implements Provider2 {
    public final Provider2 configurationProvider;
    public final Provider2 settingsProvider;
    public final Provider2 trackerProvider;

    public EventRegistry(Provider2 configurationProvider, Provider2 settingsProvider, Provider2 trackerProvider) {
        this.configurationProvider = configurationProvider;
        this.settingsProvider = settingsProvider;
        this.trackerProvider = trackerProvider;
    }

    @Override
    public Object get() {
        return new HomeFeedViewModel((AppConfiguration) configurationProvider.get(), (AppSettings) settingsProvider.get(),
                (CompositeAnalyticsTracker) trackerProvider.get());
    }
}
