/*
 * Lists the navigation requests the catalog layer can issue, each a sealed subtype that carries
 * its target's identifiers.
 */
package app.catalog2

import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface NavigationAction {
    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : NavigationAction

    /**
     * Both fields are nullable, so a handler must allow for a missing cid or date.
     */
    data class OnPublicationOpen(
        val cid: String?,
        val date: Date?
    ) : NavigationAction

    /**
     * Only cid is required; date and service may be null, and action is an Int whose values are
     * defined elsewhere.
     */
    data class OnPublicationDownloadClick(
        val cid: String,
        val date: Date?,
        val service: Service?,
        val action: Int
    ) : NavigationAction


    /**
     * These objects carry no data.
     */
    data object OpenTabbedSearch : NavigationAction

    data object OnBooksCatalogOpen : NavigationAction
    data class OnBookOpen(val bookId: String) : NavigationAction
}
