package app.ui4;

import app.inject.Provider;
import app.inject.Provider2;
import app.providers.Lazy;

import callback.ErrorCallback;

import com.evsanor.pressreader.android.core.ServiceManager;

// Factory
public final class ArticleViewModelFactory implements Provider {

    public final Lazy<ErrorCallback> contentProvider;
    public final Lazy<ServiceManager> resourceProvider;

    public ArticleViewModelFactory(Provider2 contentProvider,
                                   Provider2 resourceProvider) {
        this.contentProvider = contentProvider;
        this.resourceProvider = resourceProvider;
    }

    /**
     * Each call builds a new ArticleDetailsViewModel. The lazies are resolved only here, never in
     * the constructor.
     */
    @Override
    public Object get() {
        return new ArticleDetailsViewModel(contentProvider.get(), resourceProvider.get());
    }
}
