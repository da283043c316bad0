package app.flow2

// Branches 1, 2 and the default branch of DispatchClickListener.onClick, moved here unchanged: they
// belong to another version (MainNavigationTabs router openInTab, PaymentOptionsFragment
// selectedPlan/paymentDialog, CollectionRow) and no app code builds DispatchClickListener with
// these types. Left pending.

import android.os.Bundle
import android.view.Gravity
import android.view.View
import analytics3.ReaderEventListener
import app.article.DetailsViewType
import app.article.TranslatedPopup
import app.books2.Category
import bus.EventBus as RxBus
import app.di4.AppContainer
import app.dialogs.PaymentDialog
import app.events.AccountChangedEvent
import app.features.PaymentOptionsFragment
import app.features.ServiceAssigner
import app.features.ServiceMatchPredicate
import app.feed2.CollectionRow
import app.nav.MainNavigationTabs
import app.publications5.BookCategoryAdapter
import app.resources.TranslationLanguages as Translation
import android.view.ContextThemeWrapper
import display.DisplayUtils
import com.evsanor.pressreader.android.core.RouterFragment
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.reading.nativeflow.model.Collection
import subscription.ProductOffer

object DispatchClickListenerOtherBranches {
    fun onClick(type: Int, parent: Any?, child: Any?) {
        when (type) {
            1 -> {
                val tabs = parent as MainNavigationTabs
                val fragment = child as RouterFragment
                // Opens the fragment in tab index 1.
                tabs.router.openInTab(fragment, 1, false)
            }
            2 -> {
                val fragment = parent as PaymentOptionsFragment
                val plan = child as ProductOffer
                fragment.selectedPlan = plan
                val serviceManager = AppContainer.getInstance().serviceManager
                // Prefers the registered service with the response's service name and falls back
                // to the response's own service.
                var service = serviceManager.getService(fragment.issuesResponse?.service?.name)
                if (service == null) {
                    service = fragment.issuesResponse?.service
                }
                // When authorized, any open payment dialog is replaced only if the selected plan
                // is available; this branch never goes on to sign-in.
                if (service != null && service.isAuthorized()) {
                    val selectedPlan = fragment.selectedPlan
                    if (selectedPlan != null && selectedPlan.isAvailable()) {
                        val currentDialog = fragment.paymentDialog
                        if (currentDialog != null) {
                            currentDialog.dismiss()
                            fragment.paymentDialog = null
                        }
                        val dialog = PaymentDialog(fragment.activity)
                        dialog.show()
                        fragment.paymentDialog = dialog
                    }
                    return
                }
                // Not authorized: sign-in opens with return_to_payment and the issues response so
                // the payment flow can resume, under request code 2002.
                val bundle = Bundle()
                bundle.putBoolean("return_to_payment", true)
                bundle.putParcelable("get_issues_result", fragment.issuesResponse)
                AppContainer.getInstance().navigationController
                    .openSignInForResult(fragment.routerFragment, bundle, 2002)
                // Account change events are filtered with ServiceMatchPredicate and handled by
                // ServiceAssigner; the subscription lives in the fragment's disposables.
                val events = RxBus.instance.listen(AccountChangedEvent::class.java)
                val filtered = hx.k_2(events, ServiceMatchPredicate(fragment))
                val disposable = filtered.j(ServiceAssigner(fragment))
                fragment.disposables.b(disposable)
            }
            else -> {
                val holder = parent as CollectionRow.Holder
                val collection = child as Collection
                holder.openCollection(collection)
            }
        }
    }
}
