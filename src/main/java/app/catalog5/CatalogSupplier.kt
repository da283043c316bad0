package app.catalog5

import data.CatalogRepository
import app.di4.AppContainer

// Supplies the catalog repository to lazily initialised properties.
object CatalogSupplier : () -> CatalogRepository {
    /**
     * Read on each call, while lazy properties keep the first result.
     */
    override operator fun invoke(): CatalogRepository {
        return AppContainer.instance().sessionStore
    }
}
