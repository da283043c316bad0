/*
 * Works out the order button on the publication details screen, and whether payment options are
 * visible, from the view model's download state and flags, then writes them into stateFlow in one
 * update. A ready, downloading or cloud state always gives a Read button with payment options
 * hidden. Otherwise the label depends on the purchase, offline, premium and subscription-type
 * checks. The button is visible and enabled on every path.
 */
package publicationdetails

import app.download.state.DownloadState
import kotlinx.coroutines.flow.update

class ButtonsStateUpdater(private val viewModel: PublicationDetailsViewModel) {

    fun update() {
        val downloadState = viewModel.downloadState
        if (downloadState is DownloadState.ReadyState || downloadState is DownloadState.DownloadingState || downloadState is DownloadState.CloudState) {
            viewModel.stateFlow.update {
                it.copy(
                    orderButtonText = PublicationDetailsUiState.OrderButtonAction.Read,
                    isOrderButtonVisible = true,
                    isOrderButtonEnabled = true,
                    isAllPaymentOptionsVisible = false,
                    currentDownloadState = downloadState
                )
            }
            // Returning here means an issue that is local or in the cloud never shows a purchase
            // label.
            return
        }

        // Example: purchasable, online, premium, subscription type 0 gives Subscribe; any nonzero
        // type gives PremiumRead; purchasable, online and not premium gives BuyIssue; offline or
        // not purchasable gives Read.
        val orderButtonText = if (viewModel.flags.canPurchase.value) {
            val service = viewModel.serviceRepository.currentService()
            if (service?.isOffline == true) {
                PublicationDetailsUiState.OrderButtonAction.Read
            } else {
                if (viewModel.flags.isPremiumIssue.value) {
                    if (viewModel.newspaper.subscription.type == 0) {
                        PublicationDetailsUiState.OrderButtonAction.Subscribe
                    } else {
                        PublicationDetailsUiState.OrderButtonAction.PremiumRead
                    }
                } else {
                    PublicationDetailsUiState.OrderButtonAction.BuyIssue
                }
            }
        } else {
            PublicationDetailsUiState.OrderButtonAction.Read
        }

        viewModel.stateFlow.update {
            it.copy(
                orderButtonText = orderButtonText,
                isOrderButtonVisible = true,
                isOrderButtonEnabled = true,
                isAllPaymentOptionsVisible = viewModel.flags.isSubscriptionEnabled.value,
                currentDownloadState = downloadState
            )
        }
    }
}
