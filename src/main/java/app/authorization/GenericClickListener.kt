/*
 * Dispatches a click on `clickId` to one of several screen actions, casting `target` to the type
 * that branch needs. Any id other than 1, 3, 4 and 6 treats `target` as a `SearchView`. Case 6
 * saves a bookmark collection from `BookmarkEditDialog`. It checks the trimmed name, then creates
 * or updates the collection. With a network this goes through REST `ApiRequest` calls; without one
 * it uses legacy request objects passed to `CollectionsRepository`. The resulting `Single` runs
 * `BookmarkConsumer` on success, switches to the main thread and reports to the dialog.
 */
package app.authorization

import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import app.access.NetworkUtils
import app.account3.AccountAction
import app.account3.AccountDetailsFragment
import app.articlecomments.CollectionFactory
import app.articlecomments.CollectionJsonMapper
import app.articlecomments.CollectionSaveTask
import app.articlecomments.CollectionsRepository
import app.articlecomments.LocalCollectionUpdate
import app.auth.ResultConsumer
import app.dialogs2.BookmarkEditDialog
import app.nav.AppNavigator
import io.reactivex.internal.operators.single.SingleFromCallable
import io.reactivex.internal.operators.single.SingleMap
import io.reactivex.internal.operators.single.SingleDelayWithCompletable as SingleAfterCompletable
import io.reactivex.internal.operators.single.SingleDoOnSuccess as SuccessHookSingle
import bookmarks.BookmarkConsumer
import com.google.gson.JsonObject
import com.evsanor.pressreader.android.core.net.ApiRequest
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.search.SearchView
import comments.callbacks.UiResultConsumer
import io.reactivex.internal.operators.completable.CompletableFromAction as ActionCompletable
import io.reactivex.internal.operators.completable.CompletableFromSingle as SingleCompletable
import legacyapi.CreateCollectionRequest
import legacyapi.UpdateCollectionRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.observers.ConsumerSingleObserver
// Click handlers of several screens, picked by clickId.
class GenericClickListener(
    private val clickId: Int,
    private val target: Any
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (clickId) {
            1 -> (target as AccountDetailsFragment).sendAction(AccountAction.SignOutAction)
            3 -> AppNavigator.activityOf((target as PageViewToolbar).context).onBackPressed()
            4 -> (target as PageSliderView).stepSection(false)
            6 -> {
                val dialog = target as BookmarkEditDialog
                // Same whitespace rule as java.lang.String.trim()
                val name = dialog.labelNameLayout.editText!!.text.toString().trim { it <= ' ' }
                // An empty name only sets the field error. No progress is shown and no request is
                // made.
                if (TextUtils.isEmpty(name)) {
                    dialog.labelNameLayout.error = dialog.context.getString(R.string.error_collection_name_not_empty)
                } else {
                    // Progress is shown before the request is built, and the result consumers are
                    // left to report the outcome.
                    dialog.showProgress()
                    val collection = dialog.collection
                    val isPublic = dialog.makePublicCheckBox.isChecked
                    val collections = dialog.collectionState
                    // A null collection means a new one is created. Otherwise the existing
                    // collection is updated by its `key`.
                    val request = if (collection == null) {
                        val repository = collections.repository
                        val service = collections.service
                        // The network is checked once, at click time, to choose between the server
                        // request and the offline path.
                        if (NetworkUtils.checkNetworkState()) {
                            // The server body uses the keys "name" and "isPublic", while the
                            // offline params use "title" and "is_public".
                            val apiRequest = ApiRequest(service, "collections/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            apiRequest.body = body.toString()
                            apiRequest.post()
                        } else {
                            val createRequest = CreateCollectionRequest()
                            val params = JsonObject()
                            params.addProperty("title", name)
                            params.addProperty("is_public", isPublic)
                            createRequest.params = params
                            val response = CollectionsRepository.findActionId(service, createRequest)
                            // The offline reply is mapped twice: first by `CollectionFactory` with
                            // the name and visibility, then by `CollectionJsonMapper` with the
                            // repository.
                            val created = SingleMap(response, CollectionFactory(name, isPublic))
                            SingleMap(created, CollectionJsonMapper(0, repository))
                        }
                    } else {
                        val repository = collections.repository
                        val service = collections.service
                        if (NetworkUtils.checkNetworkState()) {
                            // Example: a collection with key 42 is sent to "collections/42/".
                            val apiRequest = ApiRequest(service, "collections/${collection.key}/")
                            val body = JsonObject()
                            body.addProperty("name", name)
                            body.addProperty("isPublic", isPublic)
                            apiRequest.body = body.toString()
                            apiRequest.put()
                        } else {
                            val collectionId = collection.key
                            val updateRequest = UpdateCollectionRequest()
                            updateRequest.collectionId = collectionId
                            val params = JsonObject()
                            params.addProperty("title", name)
                            params.addProperty("is_public", isPublic)
                            updateRequest.params = params
                            // A collection with a local id is updated locally, otherwise on the server
                            val completable = if (collection.position!! != -1L) {
                                ActionCompletable(LocalCollectionUpdate(updateRequest, collection))
                            } else {
                                SingleCompletable(CollectionsRepository.findActionId(service, updateRequest))
                            }
                            val localUpdate = SingleFromCallable(CollectionSaveTask(repository, collection, name, isPublic))
                            // `CollectionSaveTask` runs only after the update completable
                            // finishes. If the update fails, the save never runs and the error
                            // reaches the dialog's error consumer.
                            SingleAfterCompletable(localUpdate, completable)
                        }
                    }
                    // `BookmarkConsumer` runs as a success hook before `observeOn`, so it runs on
                    // the thread where the request emits, not necessarily the main thread.
                    val onSaved = BookmarkConsumer(3, collections)
                    val result = SuccessHookSingle(request, onSaved).observeOn(AndroidSchedulers.mainThread())
                    val onSuccess = UiResultConsumer(1, dialog)
                    val onError = ResultConsumer(4, dialog)
                    val observer = ConsumerSingleObserver(onSuccess, onError)
                    result.subscribe(observer)
                    // The observer is kept in the dialog's `disposables` so the dialog can cancel
                    // it.
                    dialog.disposables.add(observer)
                }
            }
            else -> {
                // Expands the search view, focuses its text field and opens the soft keyboard on
                // it.
                val searchView = target as SearchView
                searchView.setIconified(false)
                searchView.searchAutoComplete.requestFocus()
                (searchView.context.getSystemService("input_method") as InputMethodManager)
                    .showSoftInput(searchView.searchAutoComplete, 0)
            }
        }
    }
}
