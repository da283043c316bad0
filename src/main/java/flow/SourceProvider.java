package flow;

import javax.inject.Provider;

import app.factories.AppConfiguration;
import article.vote.PageSizer;

/**
 * The article preview view model's factory in app.di8.ComponentProvider's map: a new
 * ArticlePreviewViewModel on each get(), from the two providers in the view model's constructor order.
 */
public final class SourceProvider implements dagger.internal.Factory<ArticlePreviewViewModel> {
    public final Provider<?> layoutManagerProvider;
    public final Provider<?> appConfigurationProvider;

    public SourceProvider(Provider<?> layoutManagerProvider, Provider<?> appConfigurationProvider) {
        this.layoutManagerProvider = layoutManagerProvider;
        this.appConfigurationProvider = appConfigurationProvider;
    }

    @Override
    public ArticlePreviewViewModel get() {
        return new ArticlePreviewViewModel((PageSizer) layoutManagerProvider.get(), (AppConfiguration) appConfigurationProvider.get());
    }
}
