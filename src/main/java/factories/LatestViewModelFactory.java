/*
 * Dagger factory that keeps two providers and asks both of them again on every get(), so each view
 * model receives whatever the providers hand out at that moment.
 */
package factories;

import latest.LatestViewModel;

import javax.inject.Provider;

/** FeatureGraph's LatestViewModel factory (FeatureGraph passes kind 1): a new view model on each get(). */
public final class LatestViewModelFactory implements dagger.internal.Factory<LatestViewModel> {
    public final Provider<?> connectionMonitorProvider;
    public final Provider<?> contentRepositoryProvider;
    public final int kind;

    public LatestViewModelFactory(Provider<?> connectionMonitorProvider, Provider<?> contentRepositoryProvider, int kind) {
        this.connectionMonitorProvider = connectionMonitorProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.kind = kind;
    }

    @Override
    public LatestViewModel get() {
        // The connection monitor provider is queried before the content repository provider; the
        // argument order must match LatestViewModel's constructor.
        return new LatestViewModel(connectionMonitorProvider.get(), contentRepositoryProvider.get());
    }
}
