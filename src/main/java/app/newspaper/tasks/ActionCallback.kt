/*
 * Routes three callbacks through one class holding a type code, a target and an argument, and
 * casts both per callback. onAction toggles single-tap zoom in a newspaper view for type 1 and
 * otherwise sorts a publications list by rate. onDone starts recovery for a user name, and d
 * writes a fetch status to preferences.
 */
package app.newspaper.tasks

import app.access.BaseDialog
import app.authorization.AuthorizationAction
import app.authorization.AuthorizationFragment
import app.ui2.MenuPopup
import com.google.firebase.remoteconfig.FirebaseRemoteConfigFetchThrottledException
import com.google.firebase.remoteconfig.internal.ConfigFetchHandler
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar
import menu.MenuItem2
import java.util.Date

class ActionCallback(private val type: Int, private val target: Any, private val argument: Any) : rb.a_2,
    BaseDialog.Listener, MenuItem2.Listener {

    override fun onAction(which: Int) {
        when (type) {
            1 -> {
                val newspaperView = target as NewspaperView
                val popup = argument as MenuPopup
                newspaperView.closePopup(popup)
                val settings = newspaperView.appSettings
                // The flag is flipped in memory first, then the new value is saved under
                // single_tap_zoom.
                settings.singleTapZoom = !settings.singleTapZoom
                val singleTapZoom = settings.singleTapZoom
                settings.preferences.edit().putBoolean("single_tap_zoom", singleTapZoom).apply()
                // The !! throws when the intent has no extras; the current page state is stored on
                // the issue before recreate.
                val issueId = newspaperView.intent.extras!!.getString("issue_id")
                newspaperView.issueRepository.getIssue(issueId).updateState(newspaperView.pageState.current, true)
                newspaperView.recreate()
            }
            else -> {
                val toolbar = target as PublicationsListToolbar
                val filter = argument as NewspaperFilter
                // Closes any open popup, then the same filter object is sorted by rate, applied
                // and passed to the listener.
                toolbar.popup?.dismiss()
                filter.setSort(NewspaperFilter.SortOption.Rate)
                toolbar.applyFilter(filter)
                toolbar.detailsListener?.onFilterChanged(filter)
            }
        }
    }

    override fun onDone() {
        val authorizationFragment = target as AuthorizationFragment
        val userName = argument as String
        authorizationFragment.viewModel.dispatch(AuthorizationAction.RecoveryAction(userName))
    }

    // Records the outcome of a config fetch in the metadata preferences.
    override fun d(task: rb.g_2): Any {
        val fetchHandler = target as ConfigFetchHandler
        val date = argument as Date
        // If task.n() is true, status -1 is written with the argument's time. Otherwise a non-null
        // task.i() gives status 2 for a throttling exception or 1 for any other, and a null one
        // writes nothing.
        if (task.n()) {
            val metadataClient = fetchHandler.g
            synchronized(metadataClient.b) {
                metadataClient.a.edit().putInt("last_fetch_status", -1)
                    .putLong("last_fetch_time_in_millis", date.time).apply()
            }
        } else {
            val e = task.i()
            if (e != null) {
                if (e is FirebaseRemoteConfigFetchThrottledException) {
                    val metadataClient = fetchHandler.g
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 2).apply()
                    }
                } else {
                    val metadataClient = fetchHandler.g
                    synchronized(metadataClient.b) {
                        metadataClient.a.edit().putInt("last_fetch_status", 1).apply()
                    }
                }
            }
        }
        // The task is returned as is.
        return task
    }
}
