package app.synccoordinator;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class SyncCoordinator {
    public final Object syncTaskFactory;
    public final Object syncManager;
    public final Object bookmarkRemoteSource;
    public final Object bookmarkPreferences;
    public final Object bookmarkLocalSource;

    public SyncCoordinator(Object syncTaskFactory, Object syncManager, Object bookmarkRemoteSource, Object bookmarkPreferences, Object bookmarkLocalSource) {
        this.syncTaskFactory = syncTaskFactory;
        this.syncManager = syncManager;
        this.bookmarkRemoteSource = bookmarkRemoteSource;
        this.bookmarkPreferences = bookmarkPreferences;
        this.bookmarkLocalSource = bookmarkLocalSource;
    }
}
