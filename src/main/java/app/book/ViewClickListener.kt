package app.book

import android.view.View
import androidx.appcompat.app.AlertDialog
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.DownloadedFilterPanelView
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView
import com.evsanor.pressreader.android.view.SearchView
import dialogs.ConfirmDialogListener
import listeners.FilterPanelListener

/**
 * Click handler shared by several views; [type] selects which one it serves.
 */
class ViewClickListener : View.OnClickListener {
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
            else -> {
                // Any other type: owner is a SearchView and target a no-argument callback.
                val searchView = owner as SearchView
                @Suppress("UNCHECKED_CAST")
                val clickListener = target as () -> Any?
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                searchView.searchLayout.post(com.google.firebase.messaging.d0_2(3, searchView))
                // The text is cleared after focus and keyboard are dropped, so the callback runs
                // with an empty field.
                searchView.searchEditText.setText("")
                clickListener()
            }
        }
    }
}
