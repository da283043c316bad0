package app.flow2

import android.view.View
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection

/**
 * The bookmarks screen's back button: shows again the collection the screen was opened with
 * (the one kept at creation), after another collection was chosen.
 */
class BookmarksClickListener(
    private val fragment: BookmarksFragment,
    private val service: Service,
    private val profileId: String?,
    private val collection: Collection?
) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.showCollection(service, profileId, collection)
    }
}
