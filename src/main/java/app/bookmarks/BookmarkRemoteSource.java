package app.bookmarks;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class BookmarkRemoteSource {
    public final Object serviceManager;
    public final Object settings;

    public BookmarkRemoteSource(Object serviceManager, Object settings) {
        this.serviceManager = serviceManager;
        this.settings = settings;
    }
}
