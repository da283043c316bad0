/*
 * Passes a collection chosen in the collection dialog on to the bookmarks fragment, along with the
 * service and profile id given at construction.
 */
package app.books3

import app.flow2.BookmarksFragment
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import dialogs.CollectionDialog

/** Shows the collection picked in the bookmarks screen's collection dialog. */
class CollectionSelectListener(
    private val fragment: BookmarksFragment,
    private val service: Service,
    private val profileId: String
) : CollectionDialog.Listener {
    override fun onCollectionSelected(collection: Collection) {
        // The dialog supplies only the collection, so every pick is shown for this listener's one
        // service and profile.
        fragment.showCollection(service, profileId, collection)
    }
}
