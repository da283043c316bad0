package repository;

import feed.FeedCache;

import javax.inject.Provider;

/** Builds FeatureGraph's FeedCache from the translation repository provider (FeatureGraph passes kind 1, the feed cache). */
public final class FeedCacheFactory implements dagger.internal.Factory<FeedCache> {
    public final Provider<?> translationRepositoryProvider;
    public final int kind;

    public FeedCacheFactory(Provider<?> translationRepositoryProvider, int kind) {
        this.translationRepositoryProvider = translationRepositoryProvider;
        this.kind = kind;
    }

    @Override
    public FeedCache get() {
        return new FeedCache(translationRepositoryProvider.get());
    }
}
