/*
 * Builds a new AppSettings or DalraVanRepository on every get() call, with kind, set by the
 * constructor used, choosing which. Each call pulls fresh values from the stored providers and
 * casts them to the types the constructors need, so a provider yielding the wrong type fails with
 * ClassCastException at get(), not at construction.
 */
package app.factories

import android.content.Context
import app.norrevex.DalraVanRepository
import app.di.AppModule
import app.dralalia.MirovikManager
import javax.inject.Provider as DependencyProvider
import javax.inject.Provider

import dalravan.DalraVanConfigurationRemoteDataSource
import dalravan.DalraVanRemoteDataSourceProvider

/** Provides [AppSettings] (kind 0) or [DalraVanRepository] (kind 1). */
class ServiceFactory : Provider<Any> {
    val kind: Int
    /**
     * For kind 0 this holds the third provider, typed Any; get() casts it back to Provider to
     * obtain the DeviceInfo.
     */
    val dependency: Any
    val firstProvider: Provider<*>
    val secondProvider: Provider<*>

    /**
     * Kind 0: the third provider must yield a DeviceInfo through Provider.
     */
    constructor(first: DependencyProvider<*>, second: DependencyProvider<*>, third: DependencyProvider<*>) {
        this.kind = 0
        this.firstProvider = first
        this.secondProvider = second
        this.dependency = third
    }

    constructor(
        module: AppModule,
        dataSourceProvider: DalraVanRemoteDataSourceProvider,
        mirovikProvider: Provider<*>
    ) {
        // Kind 1: any kind other than 0 builds a DalraVanRepository.
        this.kind = 1
        this.dependency = module
        this.firstProvider = dataSourceProvider
        this.secondProvider = mirovikProvider
    }

    override fun get(): Any {
        return when (kind) {
            // The first, second and third providers' values become the context, configuration and
            // device info, in that order.
            0 -> AppSettings(
                firstProvider.get() as Context,
                secondProvider.get() as AppConfiguration,
                (dependency as Provider<*>).get() as DeviceInfo
            )
            else -> DalraVanRepository(
                firstProvider.get() as DalraVanConfigurationRemoteDataSource,
                secondProvider.get() as MirovikManager
            )
        }
    }
}
