package home;

import androidx.lifecycle.ViewModel;

import feed.FeedCache;
import feed.FeedLoader;
import feed.FeedRepository;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class HomeViewModel extends ViewModel {
    public final FeedRepository feedRepository;
    public final Object contentRepository;
    public final FeedCache feedCache;
    public final FeedLoader feedLoader;

    public HomeViewModel(FeedRepository feedRepository, Object contentRepository, FeedCache feedCache, FeedLoader feedLoader) {
        this.feedRepository = feedRepository;
        this.contentRepository = contentRepository;
        this.feedCache = feedCache;
        this.feedLoader = feedLoader;
    }
}
