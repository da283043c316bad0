package grouping

import android.content.Context
import app.di4.AppContainer
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import library.LibraryGroupCallback
import rxutil.ErrorConsumers

/**
 * Loads the library items of a group's title off the main thread and hands the group back to the
 * callback; cancel drops a load still under way.
 */
class GroupLoader(private val context: Context) {
    private var disposable: Disposable? = null

    fun load(group: MyLibraryGroup, callback: LibraryGroupCallback) {
        cancel()
        disposable = Single.fromCallable {
            val cid = group.item.getCid()
            val items = if (cid == null) null else AppContainer.instance().myLibrary().getItemsByCid(cid)
            MyLibraryGroup(group.item).apply {
                if (!items.isNullOrEmpty()) this.items = items
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ loaded ->
                callback.setMylibraryGroup(loaded)
                callback.onGroupUpdated()
            }, ErrorConsumers.DEFAULT)
    }

    fun cancel() {
        disposable?.dispose()
        disposable = null
    }
}
