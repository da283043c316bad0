/*
 * Runs one of two UI actions when posted. Kind 1 hands an article fragment's toolbar to its
 * coordinator, and any other kind shows an invalid-subscription message on a dialog.
 */
package app.dispatch

import android.view.View
import androidx.appcompat.widget.Toolbar
import app.textview.TextViewDialog
import app.ui4.ArticleDetailsFragment
import com.evsanor.pressreader.android.hc.R

// kind selects which action is run against target with argument.
class DispatchRunnable(val kind: Int, val target: Any, val argument: Any) :
    Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                val desc = target as ArticleDetailsFragment
                val view = argument as View
                desc.articleDetailsView.setupCoordinator(view.findViewById<Toolbar>(R.id.toolbar))
            }
            else -> {
                val desc = target as TextViewDialog
                val message = argument as String
                // Checking dismissed first stops the message from being shown on a dialog that was
                // closed before this runnable ran.
                if (!desc.dismissed) {
                    desc.showInvalidSubscription(message)
                }
            }
        }
    }

}
