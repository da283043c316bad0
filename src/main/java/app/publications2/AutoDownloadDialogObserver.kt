/*
 * Reacts to a non-null value by clearing the view model's isPurchaseRequired and showing an
 * auto-download alert. Its positive button hands the click to DialogActionListener with code 2 and
 * its negative button to DialogClickListener with code 5, both bound to the fragment.
 */
package app.publications2

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import com.evsanor.pressreader.android.hc.R
import app.dialogs3.DialogActionListener
import app.dialogs.DialogClickListener

class AutoDownloadDialogObserver(private val fragment: PublicationDetailsFragment) :
    ((Boolean?) -> Unit) {

    override fun invoke(show: Boolean?) {
        // Null means there is nothing to show; true and false both open the dialog, because only
        // null-ness is checked.
        if (show != null) {
            fragment.viewModel.isPurchaseRequired.value = null
            val context = ContextThemeWrapper(
                fragment.activity,
                R.style.Theme_Pressreader_Info_Dialog_Alert
            )
            AlertDialog.Builder(context)
                .setTitle(R.string.auto_download)
                .setMessage(R.string.new_issues_will_be_automatically_downloaded)
                .setPositiveButton(
                    R.string.include_supplements,
                    DialogActionListener(
                        2,
                        fragment
                    )
                )
                .setNegativeButton(
                    R.string.maybe_later,
                    DialogClickListener(
                        5,
                        fragment
                    )
                )
                .show()
        }
    }
}
