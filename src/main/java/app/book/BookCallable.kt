/*
 * Runs one of two background jobs picked by type. With 0 it cleans up the library record of the
 * Book in target. With any other value it queues an offline collection action and then updates the
 * cached Collection in target. target must hold a Book for type 0 and a Collection otherwise, or
 * the cast throws.
 */
package app.book

import book.BookOpener
import app.books2.Book
import app.talverex.MiscCallbacks
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import offline.OfflineActions
import votes.CollectionsRequest
import app.articlecomments.CollectionsRepository
import app.billing.tasks.ServiceHolder
import app.storage.LibraryStorage
import java.io.FileNotFoundException
import java.util.concurrent.Callable

/**
 * Background task shared by several callers; [type] selects which one it runs.
 */
class BookCallable : Callable<Any> {
    /**
     * Only 0 is tested; every other value takes the collection branch.
     */
    val type: Int
    val owner: Any?
    val target: Any?

    constructor(type: Int, owner: Any?, target: Any?) {
        this.type = type
        this.owner = owner
        this.target = target
    }

    @Throws(FileNotFoundException::class)
    override fun call(): Any {
        when (type) {
            0 -> {
                val book = target as Book
                // When the book has no library entry, nothing is cleaned and the task still
                // returns Unit.
                val item = BookOpener.findLibraryBook(book)
                if (item != null) {
                    item.refresh()
                    item.deleteCacheDir()
                    item.deleteInvalidFiles()
                    // Flags are cleared before being read, so the value written for this rowId is
                    // 0; save(item) then stores the whole item.
                    item.stateFlags.set(0)
                    val rowId = item.rowId
                    LibraryStorage.updateStateFlags(item.stateFlags.get(), rowId)
                    LibraryStorage.save(item)
                }
                return Unit
            }
            else -> {
                val collection = target as Collection
                // A position of -1 takes the other path: an offline collections action keyed by the collection
                // key, with a payload carrying it as collection_id.
                if (collection.position != -1L) {
                    // Any position other than -1 is handed to OfflineActions.delete for the
                    // current service.
                    OfflineActions.delete(ServiceHolder.getCurrent(), collection.position)
                } else {
                    val service: Service = ServiceHolder.getCurrent()
                    val collectionId: String = collection.key
                    val optionsEntity = CollectionsRequest()
                    optionsEntity.objectId = collectionId
                    val payload: JsonObject = JsonObject()
                    payload.addProperty("collection_id", collectionId)
                    optionsEntity.data = payload
                    OfflineActions.insert(service, optionsEntity)
                }
                // Both collection paths end here, and whatever modifyCachedCollection returns
                // becomes the task result.
                return CollectionsRepository.modifyCachedCollection(collection, MiscCallbacks())
            }
        }
    }
}
