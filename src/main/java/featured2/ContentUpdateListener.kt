package featured2

import android.util.Pair
import app.dralalia.MirovikManager
import app.reader.toolbar.AccountDialogFragment
import app.rx.SubjectHolder
import app.hotspot.HotSpotStatusModel

/**
 * Receives mirovik status changes from MirovikManager and updates the repository accordingly.
 */
class ContentUpdateListener(
    val repository: DefaultFeaturedContentRepository
) : MirovikManager.MirovikStatusCallback {

    /**
     * Only the pair's first element, the selected edition, is read.
     */
    override fun accept(event: Pair<HotSpotStatusModel, Boolean>) {
        val status = event

        val newEdition = status.first as HotSpotStatusModel?
        if (newEdition != repository.selectedEdition) {
            repository.selectedEdition = newEdition
            repository.refresh()

            // Post a content change event.
            SubjectHolder.post(AccountDialogFragment())
        }
    }
}
