/*
 * Runs one of three fixed routines as an RxJava Action, chosen by the integer [một]. Each routine
 * casts [hai] to the type it needs, so a mismatched pair throws ClassCastException when run. Case
 * 0 finishes a successful account change. Case 1 orders and opens a gifted campaign issue. Every
 * other value refreshes image URLs for a publications search.
 */
package app.dialogs

import app.actions2.IdleTimeoutActivity
import app.book.OpenNewspaperHelper
import app.book.OpenRequest as OrderRequest
import app.dialogs3.GiftedIssueCampaignFragment
import app.di4.AppContainer
import app.nav.AppNavigator
import app.publications.hub.PublicationsSearchViewModel
import app.remote.ImageUrlFetcher
import app.tasks2.UiUpdateRunnable

/**
 * Runs one of several actions, chosen by [một], on the object [hai].
 */
internal class ActionRunnable(private val một: Int, private val hai: Any?) : io.reactivex.functions.Action {
    override fun run() {
        when (một) {
            0 -> {
                val p = hai as AccountPresenter
                p.loading = true
                p.view.onDismiss()
            }
            1 -> {
                val f = hai as GiftedIssueCampaignFragment
                // The activity found for the fragment must be an IdleTimeoutActivity, or the cast
                // throws.
                val activity = AppNavigator.RouterFragmentLookup.findActivity(f.activity) as IdleTimeoutActivity
                val campaign = f.campaign
                val request = OrderRequest.Info(campaign.issue)
                request.openWhenDone = true
                request.autoDownload = true
                OpenNewspaperHelper.orderAndOpen(activity, request, UiUpdateRunnable(3, f), campaign.origin)
            }
            else -> {
                val publicationViewModel = hai as PublicationsSearchViewModel
                val service = AppContainer.instance.pressReaderCore.currentService
                // With no current service, nothing is fetched and lastQuery keeps its old value.
                if (service != null) {
                    // blockingGet holds the calling thread until each fetch finishes; the
                    // thumbnail result must be a String and becomes lastQuery, while the second
                    // result is discarded.
                    publicationViewModel.lastQuery = ImageUrlFetcher.fetchThumbnailUrls(service).blockingGet() as String
                    ImageUrlFetcher.fetchImageUrls(service).blockingGet()
                }
            }
        }
    }
}
