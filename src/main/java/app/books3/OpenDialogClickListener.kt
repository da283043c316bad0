/*
 * Handles OK on the missing-content dialog: it dismisses the dialog, then opens the profile
 * through the app container with the fragment's parent router, which may be null.
 */
package app.books3

import android.content.DialogInterface
import app.di4.AppContainer
import com.evsanor.pressreader.android.books.BooksCatalogFragment

class OpenDialogClickListener(
    private val fragment: BooksCatalogFragment
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppContainer.instance.profileProvider.openProfile(fragment.findParentRouter())
    }
}
