package overview;

import androidx.lifecycle.ViewModel;

import feed.FeedRepository;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class OverviewViewModel extends ViewModel {
    public final FeedRepository feedRepository;

    public OverviewViewModel(FeedRepository feedRepository) {
        this.feedRepository = feedRepository;
    }
}
