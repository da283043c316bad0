/*
 * A Dagger factory whose get() builds a new SubscriptionStatusLoader each time, over the
 * ServiceManager of the AppContainer singleton.
 */
package app.component;

import app.di4.AppContainer;
import publicationdetails.SubscriptionStatusLoader;

/**
 * Publication details' subscription status listener (app.mapper.Listener): the status of the
 * current service's account, read through the app's ServiceManager.
 */
public final class DetailsRepositoryFactory implements dagger.internal.Factory<Object> {
    public final NetworkModule module;
    public final javax.inject.Provider<?> pageSizerProvider;
    public final javax.inject.Provider<?> subscriptionRepositoryProvider;
    public final javax.inject.Provider<?> contextProvider;

    public DetailsRepositoryFactory(NetworkModule module, javax.inject.Provider<?> pageSizerProvider, javax.inject.Provider<?> subscriptionRepositoryProvider, javax.inject.Provider<?> contextProvider) {
        this.module = module;
        this.pageSizerProvider = pageSizerProvider;
        this.subscriptionRepositoryProvider = subscriptionRepositoryProvider;
        this.contextProvider = contextProvider;
    }

    @Override
    public Object get() {
        // The loader depends only on AppContainer.instance(), not on the page sizer, subscription
        // repository or context providers held above, so AppContainer must be set up before the
        // first get().
        return new SubscriptionStatusLoader(AppContainer.instance().serviceManager());
    }
}
