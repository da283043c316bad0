/*
 * Handles user toggles of the auto-download switch and skips any change made while
 * CheckedStateUpdater holds the shared flag. Otherwise it shows the download button and stores the
 * new subscribed state on the publication info. It then sends an order through SubscriptionManager
 * with a LoginCallback carrying the same values.
 */
package app.publications5

import android.widget.CompoundButton
import app.publications.hub.LoginCallback
import app.publications.hub.PublicationViewModel
import app.subscription.SubscriptionManager
import kotlin.jvm.internal.Ref

class AutoDownloadCheckListener(
    private val isProgrammaticChange: Ref.BooleanRef,
    private val viewModel: PublicationViewModel
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        toggleView: CompoundButton,
        isChecked: Boolean
    ) {
        if (!isProgrammaticChange.element) {
            // True only when regional editions hold a non-empty value; a null value counts as
            // having no editions.
            val hasEditions = viewModel.regionalEditions.value?.isEmpty() == false
            viewModel.showDownloadButton.setValue(true)
            val publicationInfo = viewModel.publicationInfo
            if (publicationInfo != null) {
                publicationInfo.subscribed = isChecked
                viewModel.updateSubscribed()
                val issuePrefix = publicationInfo.publicationCid
                // Downloads are removed only when switching off while editions exist; isRequested
                // reads back the value just set from isChecked.
                val removeDownloads = !isChecked && hasEditions
                val isRequested = publicationInfo.subscribed
                SubscriptionManager.addOrderAsync(
                    publicationInfo.service,
                    LoginCallback(viewModel, isChecked, hasEditions, publicationInfo),
                    issuePrefix,
                    removeDownloads,
                    isRequested,
                    false
                )
            }
        }
    }

}
