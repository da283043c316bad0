/*
 * Shows a themed alert dialog listing services by title and passes the tapped service to the
 * optional callback.
 */
package app.service

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import androidx.fragment.app.FragmentActivity
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.hc.R

object ServiceSelectionDialog {
    fun showServiceSelectionDialog(
        activity: FragmentActivity?,
        allServices: List<Service>,
        onSelected: ((Service) -> Unit)?
    ) {
        // Titles are built in the same order as allServices, so the tapped index picks the
        // matching service; a null title shows as empty text.
        val items = Array<CharSequence>(allServices.size) { i -> allServices[i].title.orEmpty() }

        val themedContext = ContextThemeWrapper(activity, R.style.Theme_Pressreader_Info_Dialog_Alert)
        val builder = AlertDialog.Builder(themedContext)
        builder.setTitle(R.string.authorization_select_service)
            .setItems(items) { _, which -> onSelected?.invoke(allServices[which]) }

        builder.create().show()
    }

}
