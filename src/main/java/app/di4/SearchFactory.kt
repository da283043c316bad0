/*
 * Builds a catalog SearchViewModel from a PublicationsSearchViewModel taken from the first
 * provider and a NewspaperSearchViewModel created here with both flags false over a
 * FeaturedContentRepository2 taken from the second provider. The casts, not the provider names,
 * say what each provider must yield.
 */
package app.di4

import app.catalog5.NewspaperSearchViewModel
import app.catalog5.PublicationsSearchViewModel
import app.catalog5.SearchViewModel
import featured2.FeaturedContentRepository2

class SearchFactory(
    val module: SearchModule,
    val appConfigurationProvider: javax.inject.Provider<*>,
    val userSettingsProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<SearchViewModel> {
    override fun get(): SearchViewModel {
        return SearchViewModel(
            appConfigurationProvider.get() as PublicationsSearchViewModel,
            NewspaperSearchViewModel(false, false, userSettingsProvider.get() as FeaturedContentRepository2)
        )
    }
}
