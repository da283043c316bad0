package app.articlecomments

import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import io.reactivex.functions.Action
import offline.OfflineActions
import votes.CollectionsRequest

/**
 * Updates a collection that so far exists only as a queued offline create: that queued action (its
 * row id is the collection's offline id, kept in position) takes the update's title and visibility.
 */
class LocalCollectionUpdate(private val request: CollectionsRequest, private val collection: Collection) : Action {
    override fun run() {
        OfflineActions.update(request, collection.position!!)
    }
}
