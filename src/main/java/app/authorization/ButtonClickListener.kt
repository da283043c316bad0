/*
 * Maps an actionId to a button action on a target object, casting target to the type that branch
 * needs. The clicked view v is ignored. Id 0 is the cancel button built in
 * GeofencingPermissionFragment. Every id without its own branch expects a SwitchCompat.
 */
package app.authorization

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.di4.AppContainer
import app.dialogs2.BookmarkEditDialog
import app.flow2.BookmarksFragment
import app.tasks3.SliderActionRunnable
import com.evsanor.pressreader.android.books.BookDetailsFragment

class ButtonClickListener(val actionId: Int,
                          val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                (target as GeofencingPermissionFragment).dismiss()
            }
            1 -> {
                (target as BookDetailsFragment).closeScreen()
            }
            2 -> {
                val fragment = target as BookmarksFragment
                val navigator = AppContainer.getInstance().navigationController
                navigator.openSearch(fragment.routerFragment)
            }
            8 -> {
                val dialog = target as BookmarkEditDialog
                // The dialog's current collection is passed in, together with a
                // SliderActionRunnable built around the same dialog.
                dialog.deleteCollection(dialog.collection, SliderActionRunnable(6, dialog), false)
            }
            else -> {
                (target as SwitchCompat).performClick()
            }
        }
    }
}
