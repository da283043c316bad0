/*
 * Actions the category screen hands outward: open a book, publication or category, or request a
 * publication download.
 */
package app.publications.category

import com.evsanor.pressreader.android.core.Service
import com.lanvinix.pressreader.android.domain.model.publication.PublicationCategoryEntity
import java.util.Date

sealed interface CategoryAction {
    data class OnBookOpen(val bookId: String) : CategoryAction
    data class OnPublicationOpen(val cid: String?, val date: Date?) : CategoryAction
    data class OnCategoryOpen(val categoryEntity: PublicationCategoryEntity) : CategoryAction
    /**
     * Unlike OnPublicationOpen, cid is required here, while service may be null.
     */
    data class OnPublicationDownloadClick(
        val cid: String,
        val date: Date?,
        val service: Service?,
        val action: Int
    ) : CategoryAction
}
