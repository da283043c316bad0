package app.ui4

import androidx.appcompat.app.AlertDialog
import app.dialogs.DialogClickListener2
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.mylibrary.ToolbarActionsView

/**
 * The library edit toolbar's delete button (MyLibraryFragment): asks before the selected items
 * are deleted; yes runs the deletion (DialogClickListener2 kind 2).
 */
fun ToolbarActionsView.confirmDelete(viewModel: MyLibraryViewModel) {
    AlertDialog.Builder(context)
        .setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
        .setPositiveButton(R.string.btn_delete, DialogClickListener2(2, viewModel))
        .setNegativeButton(R.string.btn_cancel, null)
        .show()
}
