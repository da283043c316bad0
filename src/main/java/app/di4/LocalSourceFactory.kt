/*
 * Serves two bindings from one class, chosen by the type tag that the private constructor stores:
 * tag 0 builds a BookCacheReset and tag 1 builds the hub SearchViewModel. Each public constructor
 * fixes the tag and fills the four shared slots. In tag 1 the slot names no longer describe what
 * the slots hold, so get must cast each value by its position.
 */
package app.di4

import app.di.AppModule
import app.garmelor.ArchiveDaoFactory
import app.factories.AppConfiguration
import app.factories.AppSettings
import catalog2.Catalog
import app.publications.hub.SearchViewModel
import app.bookcache.BookCacheReset
import app.access.StringResolver
import app.database.ArchiveDao

class LocalSourceFactory private constructor(
    val type: Int,
    val module: Any,
    val appConfigurationProvider: javax.inject.Provider<*>,
    val userSettingsProvider: javax.inject.Provider<*>,
    val archiveDaoProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<Any> {
    /**
     * Tag 0: the ArchiveDaoFactory is kept as a plain provider, and it must yield an ArchiveDao
     * when get runs.
     */
    constructor(
        module: AppModule,
        appConfigurationProvider: javax.inject.Provider<*>,
        userSettingsProvider: javax.inject.Provider<*>,
        archiveDaoProvider: ArchiveDaoFactory
    ) : this(0, module, appConfigurationProvider, userSettingsProvider, archiveDaoProvider)

    // In type 1 the module slot holds the provider of the string resolver
    constructor(
        appConfigurationProvider: javax.inject.Provider<*>,
        userSettingsProvider: javax.inject.Provider<*>,
        archiveDaoProvider: javax.inject.Provider<*>,
        resolverProvider: javax.inject.Provider<*>
    ) : this(1, resolverProvider, appConfigurationProvider, userSettingsProvider, archiveDaoProvider)


    override fun get(): Any {
        return when (type) {
            0 -> {
                val appConfiguration = appConfigurationProvider.get() as AppConfiguration
                val userSettings = userSettingsProvider.get() as AppSettings
                val archiveDao = archiveDaoProvider.get() as ArchiveDao
                BookCacheReset(appConfiguration, userSettings, archiveDao)
            }
            else -> {
                // In tag 1 the slots are read by position: the first yields a catalog5
                // SearchViewModel, the second a Catalog and the third an AppConfiguration, while
                // the module slot holds the provider of the StringResolver. Any mismatch throws
                // ClassCastException here.
                val appConfigurationProvider1 = appConfigurationProvider.get() as app.catalog5.SearchViewModel
                val userSettingsProvider1 = userSettingsProvider.get() as Catalog
                val archiveDaoProvider2 = archiveDaoProvider.get() as AppConfiguration
                val resolver = (module as javax.inject.Provider<*>).get() as StringResolver
                // The result is the hub SearchViewModel imported at the top, which is a different
                // class from the catalog5 SearchViewModel passed in as its first argument.
                SearchViewModel(
                    appConfigurationProvider1,
                    userSettingsProvider1,
                    archiveDaoProvider2,
                    resolver
                )
            }
        }
    }
}
