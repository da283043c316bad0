package feed;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class FeedRepository {
    public final Object userRepository;
    public final Object userService;
    public final Object libraryCatalog;
    public final Object connectionMonitor;
    public final Object userSettings;

    public FeedRepository(Object userRepository, Object userService, Object libraryCatalog, Object connectionMonitor, Object userSettings) {
        this.userRepository = userRepository;
        this.userService = userService;
        this.libraryCatalog = libraryCatalog;
        this.connectionMonitor = connectionMonitor;
        this.userSettings = userSettings;
    }
}
