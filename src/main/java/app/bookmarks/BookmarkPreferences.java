package app.bookmarks;

/** A class of ServiceModule's graph (another version's books sync module that AppInitializer still builds; nothing reads it): it holds what the graph hands in. */
public final class BookmarkPreferences {
    public final Object serviceManager;

    public BookmarkPreferences(Object serviceManager) {
        this.serviceManager = serviceManager;
    }
}
