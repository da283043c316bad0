package auth

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.text.TextUtils
import app.di4.AppContainer
import app.listeners.ActionListener
import com.evsanor.pressreader.android.MainActivity
import com.evsanor.pressreader.android.core.ServiceManager
import com.evsanor.pressreader.android.hc.R
import common.AuthorizationCallbacks
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

/**
 * Makes sure a service is authorized before the app goes on: an existing service is used as it
 * is; otherwise the device is registered with the default service (or with serverUrl). Failures
 * are shown with a retry. isSilent lets an offline start go on without a service.
 */
open class AuthorizationFlow(val activity: Activity, val isSilent: Boolean) {

    val context: Context
        get() = activity

    val serviceManager: ServiceManager
        get() = AppContainer.instance().serviceManager

    var serverUrl: String? = null
    var listener: AuthorizationCallbacks.Listener? = null
    /** Completes an authorization started for a custom server URL. */
    var forceAuthAction: ActionListener? = null
    var cancelAction: DialogInterface.OnClickListener? = null
    var dialogCancelAction: DialogInterface.OnClickListener? = null
    var descriptionText: String? = null
    var isInProgress = false

    open fun onCancel() {
        isInProgress = false
    }

    open fun onServerUrlEntered(url: String) {
        serverUrl = url
        startAuthorization()
    }

    /**
     * Shows the message with retry and cancel; error marks a failure rather than a notice.
     */
    open fun onError(message: String, error: Boolean) {
        isInProgress = false
        if (activity.isFinishing) return
        val builder = AlertDialog.Builder(activity)
            .setMessage(message)
            .setCancelable(false)
            .setNegativeButton(R.string.btn_cancel, cancelAction ?: dialogCancelAction)
        if (error) {
            builder.setPositiveButton(R.string.btn_retry) { dialog, _ ->
                dialog.dismiss()
                isInProgress = true
                startAuthorization()
            }
        }
        // MainActivity dismisses it before the next authorization starts.
        val dialog = builder.show()
        (activity as? MainActivity)?.activeDialog = dialog
    }

    open fun skipAuthorization(): Boolean = false

    /**
     * Registers this device with the default service, or with serverUrl when one is set, off the
     * main thread.
     */
    fun startAuthorization() {
        val manager = AppContainer.instance().authorizationManagerLazy.get()
        val url = serverUrl
        Single.fromCallable { manager.registerDevice(url, activity.getString(R.string.service_name)) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ authorize(true) }, { e ->
                onError(e.message ?: activity.getString(R.string.error_contacting_server_retry), true)
            })
    }

    /**
     * Ends the flow for the authorized service: a custom server authorization completes through
     * forceAuthAction, anything else through the listener.
     */
    fun authorize(force: Boolean) {
        isInProgress = false
        val action = forceAuthAction
        if (force && !TextUtils.isEmpty(serverUrl) && action != null) {
            action.onComplete()
        } else {
            listener?.onAuthorized()
        }
    }
}
