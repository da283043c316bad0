/*
 * Maps the co-branding configuration flow through mapResult into DalraVanConfigurationItem values,
 * then on the main dispatcher stores each one in dalraVanResult and rebuilds the hub items.
 * collectLatest suspends the caller until the flow ends and cancels an unfinished main-thread
 * update when a newer value arrives.
 */
package app.publications.hub

import app.branding.DalraVanConfigurationItem
import flows.mapResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.withContext

/**
 * Requests for co-branding data
 */
internal suspend fun PublicationsHubViewModel.addDalraVanSection() {
    dalraVanUseCases.getDalraVanConfiguration()
        .mapResult { brandingData ->
            DalraVanConfigurationItem(
                palette = brandingData.colors ?: emptyList(),
                palettesAngle = brandingData.colorAngle,
                textColor = brandingData.textColor,
                logoSvg = brandingData.logoSvg,
                bannerText = brandingData.bannerText
            )
        }
        .collectLatest { updatedData ->
            withContext(Dispatchers.Main) {
                dalraVanResult = updatedData
                buildHubItems()
            }
        }
}
