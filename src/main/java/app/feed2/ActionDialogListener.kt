/*
 * Dialog button handler whose action is picked by an integer type: type 0 opens a link from a list
 * row in an external viewer, and any other type opens hot-spot search through the host's
 * navigator. target and value are cast according to type, so a mismatched pair throws
 * ClassCastException on click.
 */
package app.feed2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import androidx.recyclerview.widget.RecyclerView
import com.evsanor.pressreader.android.core.RouterFragment
import logging.Logger as ErrorLog
import app.nav.AppNavigator.RouterFragmentLookup as FragmentRoutes
import app.autodownload.LibraryItemThumbnail as NavigationHostView

class ActionDialogListener(
        val type: Int,
        val target: Any,
        val value: Any) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        when (type) {
            0 -> {
                val holder: RecyclerView.ViewHolder = target as RecyclerView.ViewHolder
                val link = value as String
                di.dismiss()
                // A missing activity to handle the link throws here; it is reported and not
                // rethrown, so the click does not crash.
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(link)
                    holder.itemView.context.startActivity(intent)
                } catch (e: Exception) {
                    ErrorLog.report(e)
                }
            }
            else -> {
                val host = target as NavigationHostView
                val context = value as Context
                di.dismiss()
                val fragment: RouterFragment? = FragmentRoutes.getRouterFragment(context)
                host.navigator.openHotSpotSearch(fragment, "")
            }
        }
    }
}
