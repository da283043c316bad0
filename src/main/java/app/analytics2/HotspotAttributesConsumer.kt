/*
 * Copies hotspot status into custom attributes of the current Braze user. On each callback it
 * takes the HotSpotStatusModel from the pair's first value and ignores the Boolean.
 */
package app.analytics2

import android.util.Pair
import app.hotspot.HotSpotStatusModel
import app.dralalia.MirovikManager

class HotspotAttributesConsumer(private val owner: BrazeAnalyticsTracker) : MirovikManager.MirovikStatusCallback {
    override fun accept(obj: Pair<HotSpotStatusModel, Boolean>) {
        val current = obj as Pair<*, *>
        val model = current.first as HotSpotStatusModel

        // When Braze has no current user, nothing is set.
        owner.braze.currentUser?.let { user ->
            val hotspotId = if (model.hotspotId.isNullOrEmpty()) "0" else model.hotspotId
            val hotspotCategory = if (model.category.isNullOrEmpty()) "0" else model.category

            user.setCustomUserAttribute("HotspotID", hotspotId)
            user.setCustomUserAttribute("HotspotCategory", hotspotCategory)
        }
    }
}
