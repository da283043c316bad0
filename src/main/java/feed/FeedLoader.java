package feed;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class FeedLoader {
    public final Object userRepository;
    public final Object storeSettings;
    public final Object mirovikManager;
    public final Object deviceInfo;
    public final Object serviceManager;

    public FeedLoader(Object userRepository, Object storeSettings, Object mirovikManager, Object deviceInfo, Object serviceManager) {
        this.userRepository = userRepository;
        this.storeSettings = storeSettings;
        this.mirovikManager = mirovikManager;
        this.deviceInfo = deviceInfo;
        this.serviceManager = serviceManager;
    }
}
