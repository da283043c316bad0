/*
 * Consumes the one-shot notification-prompt signal and ignores the observed value. When the signal
 * is set, it clears it and shows the subscribe container only if the details enable the subscribe
 * button, subscribing is allowed and the user is not already subscribed.
 */
package app.publications2

import android.view.View

class ViewVisibilityObserver(private val fragment: PublicationDetailsFragment) : (Boolean?) -> Unit {
    override fun invoke(isVisible: Boolean?) {
        if (fragment.viewModel.showNotificationPrompt.value != null) {
            fragment.viewModel.showNotificationPrompt.value = null
            val container = fragment.subscribeContainer
            if (container != null) {
                val viewModel = fragment.viewModel
                val details = viewModel.details
                container.setVisibility(
                    if (details != null && details.isSubscribeButtonEnabled && viewModel.canSubscribe() && viewModel.isSubscribed.value != true) View.VISIBLE else View.GONE
                )
            }
        }
    }
}
