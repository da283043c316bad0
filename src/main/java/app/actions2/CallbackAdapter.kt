/*
 * Routes several unrelated callback interfaces through one object that holds an untyped target,
 * which each method casts to the type it needs. The kind value chooses the branch only in accept
 * and onDone. The other methods ignore kind and depend on target alone. A target of the wrong type
 * therefore fails with a ClassCastException only when that callback actually fires, not when the
 * adapter is constructed.
 */
package app.actions2

import android.app.Activity
import android.view.View
import android.widget.Toast
import app.access.BaseDialog
import app.access.OrderHelper
import app.actions.CallbackRunnable
import app.auth.DeviceAuthorizer
import app.authorization.AuthorizationFragment
import app.di4.AppContainer
import app.feed.cards.NewspaperViewHolder
import app.homefeed.CachedFeed
import app.reader.toolbar.ToolbarSnapshot
import app.ui4.WebViewerFragment
import com.google.gson.JsonArray
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter
import com.evsanor.pressreader.android.reading.nativeflow.comments.BaseCommentsThreadView
import functional.PairMapper
import functional.TripleMapper
import functional.ValueConsumer
import logging.Logger
import app.search.ui.SearchAdapter
import app.remote.SearchApi
import store.DataStore
import sync.Synchronizer

class CallbackAdapter(private val kind: Int, private val target: Any) : ValueConsumer<Any>,
    Synchronizer.Listener,
    BaseDialog.Callback, DeviceAuthorizer.AuthCallback,
    FilterListAdapter.FilterListener, TripleMapper<JsonArray, Int, Int, Any>,
    PairMapper<Any?, Any?, Any> {
    /**
     * The bound service is reported to analytics only on success, but the fragment receives
     * RESULT_OK in both cases, together with the seamless-auth flag.
     */
    override fun onAuthorized(service: Service?, authSucceeded: Boolean, fromSeamlessAuth: Boolean) {
        val fragment = target as AuthorizationFragment
        if (authSucceeded) {
            val viewModel = fragment.viewModel
            viewModel.analyticsService.onServiceBound(service!!, "email")
        }
        fragment.handleResult(Activity.RESULT_OK, fromSeamlessAuth)
    }

    /**
     * Kind 0 expects an IdleTimeoutActivity, 1 a NewspaperView, 2 a comments thread view, and any
     * other value a NewspaperViewHolder. The result must also match that branch's cast.
     */
    override fun accept(result: Any) {
        when (kind) {
            0 -> {
                val activity = target as IdleTimeoutActivity
                val event = result as IdleTimeoutActivity.ConnectivityEvent
                // Skips finish when the activity is already finishing, so a repeated event does
                // not call it again.
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
            1 -> {
                val view = target as NewspaperView
                val snapshot = result as ToolbarSnapshot
                // Drops snapshots that come from another item, or that arrive after the view
                // starts finishing or before its render view exists.
                if (!view.isFinishing() && snapshot.source === view.item && view.renderView != null) {
                    // Index values other than 4, 2048, 8, 16 and 128 fall through with no action.
                    when (snapshot.index) {
                        4, 2048 -> view.runOnUiThread(CallbackRunnable(2, view))
                        8 -> view.loadIssueData(true)
                        16, 128 -> view.runOnUiThread(
                            ViewUpdateRunnable(
                                0,
                                view,
                                snapshot
                            )
                        )
                    }
                }
            }
            2 -> {
                val view = target as BaseCommentsThreadView
                val throwable = result as Throwable
                // Shows the error's message as a long toast, using the thread view's context.
                Toast.makeText(view.context, throwable.message, Toast.LENGTH_LONG).show()
            }
            else -> {
                val holder = target as NewspaperViewHolder
                val error = result as Throwable
                val logger = Logger.DEFAULT
                // Tags the shared default logger with the holder's tag before logging the error.
                logger.tag(holder.tag)
                logger.e(error)
            }
        }
    }

    /**
     * Local recommendations take priority, and remote ones are used only when the local list is
     * null or empty. For example, local [] with remote [a, b] leaves [a, b]. The same
     * SearchResults target is returned.
     */
    override fun apply(results: Any, remoteResults: Any): Any {
        val searchResults = target as SearchAdapter.SearchResults
        var resultsList = results as List<*>?
        val remoteResultsList = remoteResults as List<*>?
        searchResults.data.recommendations = resultsList as List<SearchApi.SearchTerm>?
        if (resultsList.isNullOrEmpty()) {
            resultsList = remoteResultsList
            searchResults.data.recommendations = resultsList as List<SearchApi.SearchTerm>?
        }
        return searchResults
    }

    /**
     * Passes the three values to the feed unchanged and returns Unit as the mapper's required
     * result.
     */
    override fun apply(jsonArray: JsonArray, status: Int, notifyRefresh: Int): Any {
        val feed = target as CachedFeed<*>
        feed.notifyUpdate(jsonArray, status, notifyRefresh)
        return Unit
    }

    /**
     * Kind 1 finishes a MainActivity, and every other kind expects a WebViewerFragment and cancels
     * it.
     */
    override fun onDone() {
        when (kind) {
            1 -> {
                val activity = target as MainActivity
                activity.finish()
            }
            else -> {
                val fragment = target as WebViewerFragment
                fragment.finishCancelled()
            }
        }
    }

    /** The dialog's completion runs the same branch as onDone. */
    override fun onComplete() = onDone()

    /**
     * Here target must be a DataStore, and whatever it loads is returned as is, including null.
     */
    override fun getDataSource(): Any? {
        return (target as DataStore).load()
    }

}
