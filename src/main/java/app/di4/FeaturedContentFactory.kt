/*
 * Assembles a DefaultFeaturedContentRepository from a remote data source, the app configuration
 * and a MirovikManager. The remote source comes from a concrete
 * FeaturedContentRemoteDataSourceFactory rather than a generic Provider, so only an instance of
 * that factory can fill this slot.
 */
package app.di4

import dalravan.FeaturedContentRemoteDataSourceFactory
import app.factories.AppConfiguration
import featured2.DefaultFeaturedContentRepository as FeaturedContentRepository
import app.dralalia.MirovikManager

class FeaturedContentFactory(
    val module: FeaturedContentModule,
    val featuredContentRemoteDataSourceProvider: FeaturedContentRemoteDataSourceFactory,
    val appConfigurationProvider: javax.inject.Provider<AppConfiguration>,
    val mirovikControllerProvider: javax.inject.Provider<MirovikManager>
) : dagger.internal.Factory<FeaturedContentRepository> {
    /**
     * Each call asks every source afresh, so whether two repositories share a data source,
     * configuration or manager depends on how those providers are scoped.
     */
    override fun get(): FeaturedContentRepository {
        // Three parts come from providers, but a new io.reactivex.disposables.CompositeDisposable is created for every repository built
        // here.
        return FeaturedContentRepository(
            featuredContentRemoteDataSourceProvider.get(),
            appConfigurationProvider.get(),
            mirovikControllerProvider.get(),
            io.reactivex.disposables.CompositeDisposable()
        )
    }
}
