package app.book

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import dialogs.ConfirmDialogListener
import listeners.FilterPanelListener

/**
 * ViewClickListener's types 0 and 1, moved out unchanged: they read another version's members
 * (FilterPanelListener.panel, FilterEntry, DownloadedFilterPanelView.model.selectedFilter,
 * ConfirmDialogListener kind 2 with MyLibraryViewModel). Type 1 has no caller; type 0 is handed by
 * the rows of FilterListAdapter (the my-library filter panel's adapter): the built ViewClickListener
 * shows the row pressed, and the filter selection below has no counterpart in this version's
 * MyLibraryViewModel. Kept out of the build (README, left-out list).
 */
class ViewClickListenerOtherBranches : View.OnClickListener {
    val type: Int
    val owner: Any?
    val target: Any?

    constructor(type: Int, owner: Any?, target: Any?) {
        this.type = type
        this.owner = owner
        this.target = target
    }

    override fun onClick(view: View) {
        when (type) {
            // Type 0: owner must be a FilterListAdapter and target a FilterEntry, otherwise the
            // casts throw ClassCastException.
            0 -> {
                val adapter = owner as FilterListAdapter
                val entry = target as FilterEntry
                view.isPressed = true
                val listener = adapter.listener
                // With no listener attached, the view still shows as pressed but no filter is
                // selected.
                if (listener != null) {
                    // The listener's panel must be a DownloadedFilterPanelView; any other panel
                    // fails the cast.
                    val panel = (listener as FilterPanelListener).panel as DownloadedFilterPanelView
                    val model = panel.model
                    model.selectedFilter.update(entry.item)
                }
            }
            // Type 1: asks before deleting the selected library items; only the Yes button
            // receives the model.
            1 -> {
                val toolbar: View = owner as ToolbarActionsView
                val model = target as MyLibraryViewModel
                val builder = AlertDialog.Builder(toolbar.context, R.style.Theme_Pressreader_Info_Dialog_Alert)
                builder.setTitle(R.string.confirmation)
                builder.setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
                builder.setPositiveButton(R.string.btn_yes, ConfirmDialogListener(2, model))
                builder.setNegativeButton(R.string.btn_no, CancelClickListener())
                builder.show()
            }
        }
    }
}
