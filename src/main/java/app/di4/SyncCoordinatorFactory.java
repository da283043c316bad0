/*
 * Builds a SyncCoordinator on each get() by taking one value from each of four providers and
 * passing them, with the stored syncTaskFactory object, to its constructor. The EnabledFlag module
 * is kept, but get() does not read it.
 */
package app.di4;

/** Builds ServiceModule's SyncCoordinator from what the graph hands in. */
public final class SyncCoordinatorFactory implements dagger.internal.Factory<app.synccoordinator.SyncCoordinator> {
    public final EnabledFlag module;
    /**
     * Passed through as is rather than through a provider, so every coordinator built here gets
     * the same object.
     */
    public final Object syncTaskFactory;
    public final javax.inject.Provider<?> syncManagerProvider;
    public final javax.inject.Provider<?> bookmarkRemoteSourceProvider;
    public final javax.inject.Provider<?> bookmarkPreferencesProvider;
    public final javax.inject.Provider<?> bookmarkLocalSourceProvider;

    public SyncCoordinatorFactory(EnabledFlag module, Object syncTaskFactory, javax.inject.Provider<?> syncManagerProvider, javax.inject.Provider<?> bookmarkRemoteSourceProvider, javax.inject.Provider<?> bookmarkPreferencesProvider, javax.inject.Provider<?> bookmarkLocalSourceProvider) {
        this.module = module;
        this.syncTaskFactory = syncTaskFactory;
        this.syncManagerProvider = syncManagerProvider;
        this.bookmarkRemoteSourceProvider = bookmarkRemoteSourceProvider;
        this.bookmarkPreferencesProvider = bookmarkPreferencesProvider;
        this.bookmarkLocalSourceProvider = bookmarkLocalSourceProvider;
    }

    @Override
    public app.synccoordinator.SyncCoordinator get() {
        // The providers are read left to right in constructor order, each one once per call.
        return new app.synccoordinator.SyncCoordinator(syncTaskFactory, syncManagerProvider.get(), bookmarkRemoteSourceProvider.get(), bookmarkPreferencesProvider.get(), bookmarkLocalSourceProvider.get());
    }
}
