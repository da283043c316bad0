package app.publications.hub

import androidx.lifecycle.Observer
import app.di4.AppContainer
import com.evsanor.pressreader.android.core.Service
import kotlin.jvm.internal.Ref

class ServiceChangeObserver(
    private val lastSelectedService: Ref.ObjectRef<Service?>,
    private val cid: String,
    private val owner: PublicationViewModel
) : Observer<Service?> {
    override fun onChanged(newSelectedService: Service?) {
        // Repeats of the same service are ignored, so the stored preference and the reloads run
        // once per actual change; the live data's empty start (no service) is skipped too.
        if (newSelectedService != null && newSelectedService != lastSelectedService.element) {
            lastSelectedService.element = newSelectedService
            // Remembers the chosen service for this publication.
            AppContainer.getInstance().getServiceRegistry().preferences.edit()
                .putLong("Order-PreferService-$cid", newSelectedService.id).apply()
            // The reloads run only after the choice is stored for this cid.
            owner.loadPublicationInfo(cid)
            owner.refreshSubscriptions()
            owner.updateSubscribed()
        }
    }
}
