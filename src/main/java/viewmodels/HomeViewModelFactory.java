/*
 * Builds a HomeViewModel from four injected providers. Each get() reads every provider once and
 * passes the results to the constructor in the order feed repository, content repository, feed
 * cache, feed loader. The kind given at construction is kept in a public field and is not part of
 * building the view model.
 */
package viewmodels;

import feed.FeedCache;
import feed.FeedLoader;
import feed.FeedRepository;

import home.HomeViewModel;

import javax.inject.Provider;

/** FeatureGraph's HomeViewModel factory (FeatureGraph passes kind 1): a new view model on each get(). */
public final class HomeViewModelFactory implements dagger.internal.Factory<HomeViewModel> {
    /**
     * The providers are typed only as Provider<?>. get() casts three of their results to the feed
     * types. A provider of the wrong type therefore fails with ClassCastException on the first
     * get(), not when the factory is built.
     */
    public final Provider<?> feedRepositoryProvider;
    public final Provider<?> contentRepositoryProvider;
    public final Provider<?> feedCacheProvider;
    public final Provider<?> feedLoaderProvider;
    public final int kind;

    public HomeViewModelFactory(Provider<?> feedRepositoryProvider, Provider<?> contentRepositoryProvider, Provider<?> feedCacheProvider, Provider<?> feedLoaderProvider, int kind) {
        this.feedRepositoryProvider = feedRepositoryProvider;
        this.contentRepositoryProvider = contentRepositoryProvider;
        this.feedCacheProvider = feedCacheProvider;
        this.feedLoaderProvider = feedLoaderProvider;
        this.kind = kind;
    }

    @Override
    public HomeViewModel get() {
        // The content repository is passed on as a plain Object. Because of this, only the
        // constructor's parameter type decides whether that provider's value fits.
        return new HomeViewModel((FeedRepository) feedRepositoryProvider.get(), contentRepositoryProvider.get(), (FeedCache) feedCacheProvider.get(), (FeedLoader) feedLoaderProvider.get());
    }
}
