/*
 * Serves as one Provider for two unrelated view model types. The int given at construction fixes
 * the type, and the two wrapped Providers must hold the matching dependencies in that order.
 */
package app.publications.hub;

import javax.inject.Provider;


import app.access.StringResolver;
import app.article.AutoTranslationRepository;
import app.catalog5.NewspaperSearchViewModel;
import analytics3.CompositeAnalyticsTracker;
import autotranslate.AutoTranslateViewModel;

/**
 * Builds one of two view models from two Provider dependencies chosen by type. Each get() returns a
 * new instance.
 */
public final class ProviderFactory implements Provider {

    public final Provider firstProvider;

    public final Provider secondProvider;

    public final int type;

    public ProviderFactory(Provider provider2, Provider provider22, int i) {
        this.type = i;
        this.firstProvider = provider2;
        this.secondProvider = provider22;
    }

    @Override
    public final Object get() {
        // Type 0 builds the search view model, and any other value builds the auto-translate one.
        // The provider results are cast unchecked, so a mismatched pair fails with
        // ClassCastException only when get() runs.
        switch (this.type) {
            case 0:
                Provider lazy = this.firstProvider;
                Provider lazy2 = this.secondProvider;
                return new PublicationsSearchViewModel((StringResolver) lazy.get(), (NewspaperSearchViewModel) lazy2.get());
            default:
                Provider lazy3 = this.firstProvider;
                Provider lazy4 = this.secondProvider;
                return new AutoTranslateViewModel((AutoTranslationRepository) lazy3.get(), (CompositeAnalyticsTracker) lazy4.get());
        }
    }
}
