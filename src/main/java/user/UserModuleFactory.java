package user;

import feed.FeedRepository;

import overview.OverviewViewModel;

import javax.inject.Provider;

/** FeatureGraph's OverviewViewModel factory (FeatureGraph passes kind 3): a new view model on each get(), from the feed repository. */
public final class UserModuleFactory implements dagger.internal.Factory<OverviewViewModel> {
    public final Provider<?> feedRepositoryProvider;
    public final int kind;

    public UserModuleFactory(Provider<?> feedRepositoryProvider, int kind) {
        this.feedRepositoryProvider = feedRepositoryProvider;
        this.kind = kind;
    }

    @Override
    public OverviewViewModel get() {
        return new OverviewViewModel((FeedRepository) feedRepositoryProvider.get());
    }
}
