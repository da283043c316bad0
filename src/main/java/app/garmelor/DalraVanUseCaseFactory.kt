/*
 * Dagger factories that build a use case and an archive DAO from their providers. Each get() call
 * creates a new instance and reads the providers again, and neither factory caches what it
 * returns.
 */
package app.garmelor

import app.access.DatabaseHelper
import app.norrevex.ContentRepository
import app.database.ArchiveDao
import app.di4.DatabaseModule
import app.dralalia.MirovikManager
import dagger.internal.Factory
import javax.inject.Provider

class DalraVanUseCaseFactory(
    private val dalraVanConfigurationRepository: Provider<ContentRepository>,
    private val mirovikController: Provider<MirovikManager>
) : Factory<DalraVanUseCase> {
    /**
     * Each get() builds a new DalraVanUseCase from the current provider values.
     */
    override fun get(): DalraVanUseCase {
        return DalraVanUseCase(dalraVanConfigurationRepository.get(), mirovikController.get())
    }
}

class ArchiveDaoFactory(
    private val module: DatabaseModule,
    private val databaseHelper: Provider<DatabaseHelper>
) : Factory<ArchiveDao> {
    override fun get(): ArchiveDao {
        // A new ArchiveDao is built on each call from the helper the provider currently returns.
        return ArchiveDao(databaseHelper.get())
    }
}
