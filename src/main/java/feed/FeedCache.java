package feed;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class FeedCache {
    public final Object translationRepository;

    public FeedCache(Object translationRepository) {
        this.translationRepository = translationRepository;
    }
}
