/*
 * Builds a new ArticleSharer on every get call. It fetches a PresenterFactory, a NewspaperDao and
 * an analytics tracker from their providers, in that order, and passes each one in once.
 */
package app.di;

import app.database.NewspaperDao;

import analytics3.CompositeAnalyticsTracker;

public final class ServiceBundleFactory implements dagger.internal.Factory {
    public final javax.inject.Provider<PresenterFactory> presenterFactory;
    public final javax.inject.Provider<NewspaperDao> repositoryProvider;
    public final javax.inject.Provider<CompositeAnalyticsTracker> analyticsProvider;

    /**
     * The raw providers are stored in typed fields without any check, so a provider of the wrong
     * type fails only at the get call.
     */
    public ServiceBundleFactory(javax.inject.Provider presenterFactoryProvider, javax.inject.Provider repositoryProvider, javax.inject.Provider analyticsProvider) {
        this.presenterFactory = presenterFactoryProvider;
        this.repositoryProvider = repositoryProvider;
        this.analyticsProvider = analyticsProvider;
    }

    @Override
    public final Object get() {
        PresenterFactory factory = this.presenterFactory.get();
        NewspaperDao newspaperDao = this.repositoryProvider.get();
        CompositeAnalyticsTracker tracker = this.analyticsProvider.get();
        return new ArticleSharer(factory, newspaperDao, tracker);
    }
}
