/*
 * Creates a new BookmarkPreferences on each get() from whatever the service manager provider
 * yields. The module and kind fields are stored, but get() does not read them.
 */
package app.datafactories;

/** Builds ServiceModule's BookmarkPreferences from what the graph hands in. */
public final class BookmarkPreferencesFactory implements dagger.internal.Factory<app.bookmarks.BookmarkPreferences> {
    public final app.di4.EnabledFlag module;
    public final javax.inject.Provider<?> serviceManagerProvider;
    public final int kind;

    public BookmarkPreferencesFactory(app.di4.EnabledFlag module, javax.inject.Provider<?> serviceManagerProvider, int kind) {
        this.module = module;
        this.serviceManagerProvider = serviceManagerProvider;
        this.kind = kind;
    }

    @Override
    public app.bookmarks.BookmarkPreferences get() {
        // Each call asks the provider again and builds a separate instance, so any sharing comes
        // from that provider.
        return new app.bookmarks.BookmarkPreferences(serviceManagerProvider.get());
    }
}
