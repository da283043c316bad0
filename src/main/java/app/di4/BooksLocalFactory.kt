/*
 * Assembles a new BookCacheReset on each get call from an AppConfiguration, an AppSettings and an
 * ArchiveDao taken from untyped providers. Each cast throws ClassCastException when its provider
 * yields another type.
 */
package app.di4

import app.factories.AppConfiguration
import app.factories.AppSettings
import app.bookcache.BookCacheReset
import app.database.ArchiveDao

class BooksLocalFactory(
    val module: EnabledFlag,
    val appConfigProvider: javax.inject.Provider<*>,
    val userSettingsProvider: javax.inject.Provider<*>,
    val dbAdapterProvider: javax.inject.Provider<*>
) : dagger.internal.Factory<BookCacheReset> {
    override fun get(): BookCacheReset {
        val appConfiguration = appConfigProvider.get() as AppConfiguration
        val userSettings = userSettingsProvider.get() as AppSettings
        val dbAdapter = dbAdapterProvider.get() as ArchiveDao
        return BookCacheReset(appConfiguration, userSettings, dbAdapter)
    }
}
