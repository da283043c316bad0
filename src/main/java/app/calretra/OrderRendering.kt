package app.calretra

import android.app.AlertDialog
import android.app.ProgressDialog
import android.widget.Toast
import com.evsanor.pressreader.android.ui.CatalogEvents
import java.text.SimpleDateFormat
import java.util.Locale
import androidx.core.view.isVisible
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.ui.CatalogEffects
import com.evsanor.pressreader.android.ui.OrderFragment
import publicationdetails.PublicationDetailsUiState.OrderButtonAction

/** The order button's label for each action. */
fun orderButtonLabel(action: OrderButtonAction): Int = when (action) {
    OrderButtonAction.Read -> R.string.menu_issue_read
    OrderButtonAction.BuyIssue -> R.string.order_buy_this_issue
    OrderButtonAction.Subscribe -> R.string.subscribe_to_read
    OrderButtonAction.PremiumRead -> R.string.menu_issue_open_with_premium
    OrderButtonAction.InstallVersion -> R.string.install_fullversion
}

/**
 * Binds one state of the order screen onto the fragment's controls: the order button, the
 * subscribe and supplements switches, the payment options, the calendar and the download progress.
 */
fun OrderFragment.renderOrderState(state: CalreTraState) {
    orderButton?.let {
        it.isVisible = state.isOrderButtonVisible
        it.isEnabled = state.isOrderButtonEnabled
    }
    setOrderButtonText(getString(orderButtonLabel(state.orderButtonText)), state.orderButtonTag)
    subscribeSwitch?.isChecked = state.isSubscriptionsChecked
    includeSupplementsSwitch?.let {
        it.isVisible = state.isSupplementVisible
        it.isChecked = state.isSupplementChecked
        it.isEnabled = state.isSupplementEnabled
    }
    supplementDivider?.isVisible = state.isSupplementVisible
    seeAllPaymentOptions?.isVisible = state.isAllPaymentOptionsVisible
    paymentOptionsLoader?.isVisible = state.isPaymentsLoading
    calendarView?.setData(state.calendarDate, state.calendarIssueDate, null, state.showFullDate)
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
