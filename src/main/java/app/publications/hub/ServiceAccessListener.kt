/*
 * Reacts to hotspot status callbacks by setting the owner's downloading flag from the locale
 * provider's status and posting a notification prompt.
 */
package app.publications.hub

import android.util.Pair
import app.di4.AppContainer
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager

class ServiceAccessListener(private val owner: PublicationViewModel) :
    MirovikManager.MirovikStatusCallback {
    override fun accept(arg0: Pair<HotSpotStatusModel, Boolean>?) {
        val pair = arg0 as Pair<*, *>?
        val service = AppContainer.getInstance().dataStorageNotifier.currentService
        // Acts only when the current service has a trial and the hotspot status has both isEnabled
        // and enabled set; once a trial service exists, a null pair throws.
        if (service != null && service.hasTrial &&
            (pair!!.first as HotSpotStatusModel).isEnabled &&
            (pair.first as HotSpotStatusModel).enabled
        ) {
            val status = AppContainer.getInstance().localeProvider.currentStatus
            owner.isDownloading = status.isEnabled && status.enabled
            owner.showNotificationPrompt.postValue(true)
        }
    }
}
