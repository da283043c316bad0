package com.evsanor.pressreader.android.mylibrary

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import app.dialogs.DialogClickListener2
import app.publications3.MyLibraryViewModel
import com.evsanor.pressreader.android.hc.R
import io.reactivex.disposables.CompositeDisposable

class ToolbarActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) :
    FrameLayout(context, attrs) {
    companion object {
        const val unsetValue = 0
    }

    val disposables = CompositeDisposable()


    init {
        LayoutInflater.from(context)
            .inflate(R.layout.my_library_toolbar, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clears the disposables after the base detach runs, tying them to window attachment.
        disposables.clear()
    }

    /** Asks before the selected library items are deleted; yes runs the deletion (DialogClickListener2 kind 2). */
    fun confirmDelete(viewModel: MyLibraryViewModel) {
        AlertDialog.Builder(context)
            .setMessage(R.string.dlg_confirm_delete_my_library_selected_items)
            .setPositiveButton(R.string.btn_delete, DialogClickListener2(2, viewModel))
            .setNegativeButton(R.string.btn_cancel, null)
            .show()
    }
}
