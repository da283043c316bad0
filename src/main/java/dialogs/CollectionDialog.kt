package dialogs

import android.content.Context
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed2.CollectionsAdapter
import app.rx.SubjectHolder
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import com.google.gson.JsonElement
import events.CollectionEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import json.JsonHelper

/**
 * Lets the user pick one of the profile's bookmark collections ("All bookmarks" first); the one
 * shown now is checked. The list comes from the collections repository (cached offline) and is
 * shown by a [CollectionsAdapter] ("My collections"); its pick (CollectionEvent kind 4) closes the
 * dialog and goes to [listener].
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

    private var request: Disposable? = null

    fun show() {
        request?.dispose()
        request = AppContainer.instance().collectionsRepository.loadCollections(service)
            .map { parse(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ collections -> showList(collections) }, { logging.Logger.log(it) })
    }

    private fun parse(response: JsonElement): List<Collection> {
        val all = Collection(0)
        all.key = "all"
        all.name = context.getString(R.string.bookmarks_view_all_bookmarks)
        val result = arrayListOf(all)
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
        val adapter = CollectionsAdapter(collections, null, emptySet(), null, false)
        adapter.selectedLabels.add(selected?.key ?: "all")
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        val dialog = AlertDialog.Builder(context).setView(list).create()
        val picks = SubjectHolder.ofType(CollectionEvent::class.java)
            .filter { it.kind == 4 && adapter.items.contains(it.collection) }
            .subscribe { event ->
                dialog.dismiss()
                listener?.onCollectionSelected(event.collection)
            }
        dialog.setOnDismissListener { picks.dispose() }
        dialog.show()
    }
}
