package latest;

import androidx.lifecycle.ViewModel;

/** A class of FeatureGraph's graph (another version's feature graph that AppInitializer still builds): it holds what the graph hands in. */
public final class LatestViewModel extends ViewModel {
    public final Object connectionMonitor;
    public final Object contentRepository;

    public LatestViewModel(Object connectionMonitor, Object contentRepository) {
        this.connectionMonitor = connectionMonitor;
        this.contentRepository = contentRepository;
    }
}
