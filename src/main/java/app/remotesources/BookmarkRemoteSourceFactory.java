/*
 * A Dagger factory that builds a new BookmarkRemoteSource on every get(), feeding it the values of
 * the service manager and settings providers.
 */
package app.remotesources;

/** Builds ServiceModule's BookmarkRemoteSource from what the graph hands in. */
public final class BookmarkRemoteSourceFactory implements dagger.internal.Factory<app.bookmarks.BookmarkRemoteSource> {
    public final app.di4.EnabledFlag module;
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final javax.inject.Provider<?> settingsProvider;

    public BookmarkRemoteSourceFactory(app.di4.EnabledFlag module, javax.inject.Provider<?> serviceManagerProvider, javax.inject.Provider<?> settingsProvider) {
        this.module = module;
        this.serviceManagerProvider = serviceManagerProvider;
        this.settingsProvider = settingsProvider;
    }

    @Override
    public app.bookmarks.BookmarkRemoteSource get() {
        // Each call constructs a fresh instance. The constructor takes the service manager first
        // and the settings second, so swapping the providers would mismatch the arguments.
        return new app.bookmarks.BookmarkRemoteSource(serviceManagerProvider.get(), settingsProvider.get());
    }
}
