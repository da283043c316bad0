package app.calretra

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import com.evsanor.pressreader.android.ui.CatalogEvents
import java.text.SimpleDateFormat
import java.util.Locale
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.ui.CatalogEffects
import com.evsanor.pressreader.android.ui.OrderFragment

/**
 * Binds one state of the order screen onto the fragment's views: OrderStateCollector's binder
 * (title info, supplements, calendar, switches, remaining issues, service spinner, order button,
 * follow and share buttons, banner); then the download progress view's state, which that binder
 * leaves to the screen.
 */
fun OrderFragment.renderOrderState(state: CalreTraState) {
    OrderStateCollector.OrderContentBinder(this, state).bind()
    downloadProgress?.let {
        it.state = state.downloadState
        it.invalidate()
    }
}

/** Carries out one effect the order screen's view model sent. */
fun OrderFragment.handleOrderEffect(effect: CatalogEffects) {
    when (effect) {
        CatalogEffects.ShowProgress -> {
            val dialog = progressDialog2 ?: ProgressDialog(requireActivity()).also {
                it.setMessage(getString(R.string.dlg_processing))
                it.setCanceledOnTouchOutside(false)
                progressDialog2 = it
            }
            if (!dialog.isShowing) dialog.show()
        }
        CatalogEffects.NewspapersLoaded -> {
            progressDialog2?.dismiss()
            adjustThumbnailWidth()
        }
        CatalogEffects.ShowMirovik -> mirovikController.requestLocationPermission(requireActivity(), 22001, null)
        // Confirmed: order and open when ready; else resume or start the download only.
        is CatalogEffects.StartDownload -> {
            progressDialog2?.dismiss()
            if (effect.confirmed) performDownload(0, true) else performDownload(2, false)
        }
        is CatalogEffects.IssueSelected -> adjustThumbnailWidth()
        is CatalogEffects.NewspaperChanged -> adjustThumbnailWidth()
        is CatalogEffects.Finish -> {
            progressDialog2?.dismiss()
            closeWithResult()
        }
        is CatalogEffects.OpenReader -> {
            progressDialog2?.dismiss()
            openSelectedIssue()
        }
        is CatalogEffects.ConfirmPurchase -> {
            progressDialog2?.dismiss()
            val dateFormat = SimpleDateFormat(getString(R.string.date_format_1), Locale.getDefault())
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.issue_purchase_confirmation_title)
                .setMessage(dateFormat.format(effect.date) + " - " + effect.issueTitle)
                .setPositiveButton(R.string.btn_yes) { _, _ -> dispatchUiEvent(CatalogEvents.ConfirmPurchase) }
                .setNegativeButton(R.string.btn_no, null)
                .show()
        }
        is CatalogEffects.OrderFailed -> {
            progressDialog2?.dismiss()
            Toast.makeText(requireContext(), effect.message ?: getString(R.string.error_network_error), Toast.LENGTH_LONG).show()
        }
    }
}
