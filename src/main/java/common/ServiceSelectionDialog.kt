/*
 * Shows the service manager's services as a list under the title in message. Tapping a row makes
 * that service current and then passes it to onSelected; cancelling calls onCancel.
 */
package common

import android.app.AlertDialog
import android.content.Context
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service

/**
 * Lets the user pick one of the known services (for example to read offline); the message is
 * the dialog title.
 */
class ServiceSelectionDialog(private val context: Context) {

    fun interface OnSelectedListener {
        fun onSelected(service: Service)
    }

    fun interface OnCancelListener {
        fun onCancel()
    }

    var onSelected: OnSelectedListener? = null
    var onCancel: OnCancelListener? = null
    var message: String? = null

    fun show() {
        val manager = AppContainer.instance().serviceManager
        // The services are copied to a list once, so the row index the dialog reports picks the
        // same service whose title was shown in that row.
        val services = manager.services.toList()
        val titles = Array<CharSequence>(services.size) { services[it].displayTitle }
        AlertDialog.Builder(context)
            .setTitle(message)
            .setItems(titles) { _, which ->
                manager.setCurrentService(services[which])
                // Runs after setCurrentService, so the listener already sees the chosen service as
                // current.
                onSelected?.onSelected(services[which])
            }
            .setOnCancelListener { onCancel?.onCancel() }
            .show()
    }
}
