/*
 * Fetches the collections on the io scheduler, parses them there, and builds and shows a
 * single-choice AlertDialog on the main thread. Picking a row closes the dialog and hands that
 * collection to the listener. A failed load is only logged, so no dialog appears. Calling show
 * again disposes the earlier request before starting a new one.
 */
package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import json.JsonHelper

/**
 * Lets the user pick one of the profile's bookmark collections ("All bookmarks" first); the one
 * shown now is checked. The list comes from the collections repository (cached offline), and the
 * pick goes to [listener].
 */
class CollectionDialog(
    private val context: Context,
    private val service: Service,
    private val profileId: String,
    private val selected: Collection?
) {
    /** Told the collection the user picked. */
    fun interface Listener {
        fun onCollectionSelected(collection: Collection)
    }

    var listener: Listener? = null

    /**
     * The load in flight, kept so the next show() can dispose it.
     */
    private var request: Disposable? = null

    fun show() {
        request?.dispose()
        request = AppContainer.instance().collectionsRepository.loadCollections(service)
            .map { parse(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ collections -> showList(collections) }, { logging.Logger.log(it) })
    }

    /**
     * Entries with a missing or empty id are dropped, and a missing name becomes "". For example,
     * [{"id":"a","name":"News"},{"name":"x"}] gives [all, a]. A response that is not an array
     * gives only the "all" entry.
     */
    private fun parse(response: JsonElement): List<Collection> {
        val result = arrayListOf(allBookmarks(context))
        if (response.isJsonArray) {
            for (element in response.asJsonArray) {
                val json = element.asJsonObject
                val collection = Collection(0)
                collection.key = JsonHelper.getString(json, "id", "")
                collection.name = JsonHelper.getString(json, "name", "")
                if (!collection.key.isNullOrEmpty()) result.add(collection)
            }
        }
        return result
    }

    private fun showList(collections: List<Collection>) {
        // With no selection, the key "all" is looked up, so the first row is checked. A key that
        // is not in the list gives -1, and AlertDialog then checks no row.
        val checked = collections.indexOfFirst { it.key == (selected?.key ?: "all") }
        AlertDialog.Builder(context)
            .setTitle(R.string.my_collections)
            .setSingleChoiceItems(collections.map { it.name.orEmpty() }.toTypedArray(), checked) { dialog, which ->
                dialog.dismiss()
                // which indexes the same list the row names were built from, in the same order.
                listener?.onCollectionSelected(collections[which])
            }
            .show()
    }

    companion object {
        /** The "all" collection: every bookmark of the profile, listed first. */
        @JvmStatic
        fun allBookmarks(context: Context): Collection = Collection(0).apply {
            // This key is the one showList falls back to when nothing is selected.
            key = "all"
            name = context.getString(R.string.bookmarks_view_all_bookmarks)
        }
    }
}
