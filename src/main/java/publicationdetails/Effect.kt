/*
 * Lists one-off effects: showing or hiding a progress dialog, opening radio, downloading an issue
 * and navigating back. Being sealed, a when over them can be exhaustive.
 */
package publicationdetails

import com.evsanor.pressreader.android.core.Service
import java.util.Date

sealed interface Effect {

    data object ShowProgressDialog : Effect

    data object HideProgressDialog : Effect

    data class OpenRadio(
        val cid: String,
        val date: Date?,
        val service: Service,
        val title: String?,
    ) : Effect

    data class DownloadIssue(
        val action: Int,
        val cid: String,
        val date: Date?,
        val service: Service,
        val openOnReady: Boolean,
    ) : Effect

    data object OnNavigateBack : Effect
}
