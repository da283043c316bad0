/*
 * Provider that creates a new ArticleDetailsViewModel on every get() call.
 */
package app.ui4;

import javax.inject.Provider;


import callback.ErrorCallback;

import com.evsanor.pressreader.android.core.ServiceManager;

// Factory
public final class ArticleViewModelFactory implements Provider {

    public final Provider<ErrorCallback> contentProvider;
    public final Provider<ServiceManager> resourceProvider;

    public ArticleViewModelFactory(Provider contentProvider,
                                   Provider resourceProvider) {
        this.contentProvider = contentProvider;
        this.resourceProvider = resourceProvider;
    }

    @Override
    public Object get() {
        // Both dependencies are resolved at each call, so nothing is cached here.
        return new ArticleDetailsViewModel(contentProvider.get(), resourceProvider.get());
    }
}
