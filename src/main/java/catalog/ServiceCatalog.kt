/*
 * Exposes the service of a CatalogUpdater and declares the catalog data types. deleteServiceData
 * clears a service's stored categories, push-service data, newspaper supplements and editions on
 * the given database.
 */
package catalog

import android.database.sqlite.SQLiteDatabase
import app.database.NewspaperSupplementTable
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

class ServiceCatalog(update: CatalogUpdater) {

    val service: Service = update.service

    companion object {

        internal fun deleteServiceData(receiver: ServiceCatalog, db: SQLiteDatabase) {
            val service = receiver.service
            db.run {
                // Both deletes match service_id: categories with a bound argument, editions with
                // the id written directly into the where clause.
                delete("categories", "service_id=?", arrayOf(service.id.toString()))
                AppContainer.instance.pushService.get().deleteServiceData(
                    service.id,
                    this
                )
                NewspaperSupplementTable.deleteByServiceId(service.id, this)
                delete("newspaper_edition", "service_id=${service.id}", null)
            }
        }
    }

    data class Publication(
        val cid: String,
        val tag: String,
        val categories: List<String>,
        val supplements: List<String>,
        val editions: List<String>,
        val nightEdition: String
    )

    data class CustomCatalogLoadedEvent(
        val catalog: CatalogUpdater,
        val publications: List<Publication>
    )

}
