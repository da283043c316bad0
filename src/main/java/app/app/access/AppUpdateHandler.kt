/*
 * Checks Google Play for an app update when built, starts an in-app update flow if one is due, and
 * reports download and failure with snackbars. The init block reads the update info once, checks
 * network state and a stored last-ask time, and picks update type 1 or 0 from priority and
 * staleness before calling startUpdate. The handler registers itself as the install-state
 * listener, so onStateUpdate shows a restart prompt or a failure message as the download proceeds.
 * startUpdate records the chosen type in installResultCode, which UpdateStateCallback reads later
 * to decide how to resume.
 */
package app.access

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import app.util.SdkContext
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.AppUpdateOptions
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.evsanor.pressreader.android.hc.R as HcR
import app.factories.AppSettings
import app.di4.AppContainer
import logging.Logger
import app.authorization.ActionClickListener

class AppUpdateHandler(val activity: Activity) : InstallStateUpdatedListener {
    /**
     * Passed to startUpdateFlowForResult so the activity can tell this flow's result apart from
     * its other results.
     */
    val requestCode = 500
    /**
     * Minimum time between update prompts: 345600000 ms is four days (4 × 86400000).
     */
    val askIntervalMillis = 345600000
    /**
     * Used only as a staleness threshold in days on the low-priority path; it is never compared
     * with a priority.
     */
    val minUpdatePriority = 20
    /**
     * Type of the last flow started by startUpdate; stays 0 until a flow is started.
     */
    var installResultCode = 0

    /** The snackbar's restart action: installs the downloaded update, which restarts the app. */
    val listener = RestartListener()

    /**
     * Inner so that it can reach the enclosing handler's appUpdateManager.
     */
    inner class RestartListener {
        fun onClick() {
            appUpdateManager.completeUpdate()
        }
    }
    /**
     * Supplies the preferences that hold the last-ask timestamp.
     */
    val preferences: AppSettings = AppContainer.getInstance().getAppSettings()
    // Prefers the application context so the manager does not hold this activity.
    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity.applicationContext ?: activity)

    init {
        // The info task completes asynchronously; the whole check runs in its success callback,
        // and a failed lookup starts nothing.
        val updateInfoTask = appUpdateManager.appUpdateInfo
        updateInfoTask.addOnSuccessListener(OnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            if (NetworkUtils.checkNetworkState()) {
                val prefs = preferences.mPrefs
                val lastTimeAsk = prefs.getLong("update_version_last_time_ask", 0)
                // A stored 0 means never asked. Otherwise more than four days must have passed: a
                // prompt three days ago (259200000 ms elapsed) skips, a prompt five days ago
                // proceeds.
                if (lastTimeAsk == 0L || (System.currentTimeMillis() - prefs.getLong("update_version_last_time_ask", 0)) > askIntervalMillis) {
                    if (appUpdateInfo.updateAvailability() == 2) {
                        // The timestamp is written before a type is chosen, so the four-day wait
                        // restarts even if neither type turns out to be allowed.
                        prefs.edit().putLong("update_version_last_time_ask", System.currentTimeMillis()).apply()
                        // Priority above 3 prefers type 1 and falls back to type 0 when type 1 is
                        // not allowed.
                        if (appUpdateInfo.updatePriority() > 3) {
                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                                // Inside the lambda, this is the enclosing handler, not the
                                // success listener.
                                startUpdate(this, appUpdateInfo, 1)
                            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
                                startUpdate(this, appUpdateInfo, 0)
                            }
                        } else {
                            // Lower priority asks for type 1 only once the installed version is
                            // stale enough: 25 days of staleness with type 1 allowed starts type
                            // 1, while 5 days or null falls through to type 0.
                            val stalenessDays: Int? = appUpdateInfo.clientVersionStalenessDays()
                            if (stalenessDays != null && stalenessDays >= minUpdatePriority &&
                                appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(1))) {
                                startUpdate(this, appUpdateInfo, 1)
                            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateOptions.defaultOptions(0))) {
                                startUpdate(this, appUpdateInfo, 0)
                            }
                        }
                    }
                }
            }
        })
        // Registered at construction, so install states from any flow started here reach
        // onStateUpdate.
        appUpdateManager.registerListener(this)
    }

    override fun onStateUpdate(state: InstallState) {
        // Only statuses 11 and 5 are handled; every other status is ignored.
        when (state.installStatus()) {
            11 -> {
                showDownloadedSnackbar()
            }

            5 -> {
                // The activity's layout must contain HcR.id.title, which anchors the snackbar.
                val tv = activity.findViewById<View>(HcR.id.title)
                val snackbar = Snackbar.make(tv, tv.resources.getText(HcR.string.update_failed), Snackbar.LENGTH_INDEFINITE)
                // Reaches into the snackbar's first child, which must be a SnackbarContentLayout,
                // to recolor the message text.
                val contentLay = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
                contentLay.messageView.setTextColor(Color.WHITE)
                snackbar.show()
                // The snackbar shows only the generic message; the specific error code goes to the
                // log.
                Logger.instance.log("Update installation failed with result code: ${state.installErrorCode()}")
            }
        }
    }

    /**
     * Indefinite, so it stays until dismissed or acted on; its restart action is handed to an
     * ActionClickListener built with 4 and this handler.
     */
    fun showDownloadedSnackbar() {
        val tv = activity.findViewById<View>(HcR.id.title)
        val snackbar = Snackbar.make(tv, tv.resources.getText(HcR.string.update_downloaded), Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(snackbar.context.getText(HcR.string.restart), ActionClickListener(4, this))

        val contentLay = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
        // Only the action text is recolored here, unlike the failure snackbar, which recolors the
        // message.
        contentLay.actionView.setTextColor(Color.WHITE)
        snackbar.show()
    }

    companion object {
        /**
         * Starts the Play update flow in the handler's activity under requestCode, then stores
         * type in installResultCode; if the start call throws, the stored type stays unchanged.
         */
        @JvmStatic
        fun startUpdate(handler: AppUpdateHandler, appUpdateInfo: AppUpdateInfo, type: Int) {
            handler.appUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    type,
                    handler.activity,
                    handler.requestCode
            )

            handler.installResultCode = type
        }
    }
}
