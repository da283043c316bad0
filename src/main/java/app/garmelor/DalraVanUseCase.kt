package app.garmelor

import app.norrevex.ContentRepository
import app.dralalia.MirovikManager
import app.model.DalraVanConfigurationEntity
import app.model.NotificationTitlesEntity
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import app.branding.DalraVanConfigurationItem

class DalraVanUseCase(
    private val dalraVanConfigurationRepository: ContentRepository,
    private val mirovikController: MirovikManager
){
    /**
     * When the mirovik is off, the repository is never called. The flow emits a single
     * HotSpotNotEnabledException failure, carried inside the Result rather than thrown.
     */
    suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfigurationEntity>> {
       // mirovikEnabled is read once, when this is called, not when the flow is collected.
       return if (mirovikController.mirovikEnabled) dalraVanConfigurationRepository.getDalraVanConfiguration()
       else flowOf(Result.failure(HotSpotNotEnabledException()))
    }
    /** The hub's one-shot form: the first configuration as the hub's banner item; a failure is thrown. */
    suspend fun load(): DalraVanConfigurationItem = getDalraVanConfiguration().first().getOrThrow().let {
        DalraVanConfigurationItem(it.colors ?: emptyList(), it.colorAngle, it.textColor, it.logoSvg, it.bannerText)
    }
    suspend fun getDalraVanAssets(): Flow<Result<NotificationTitlesEntity>> {
        return if (mirovikController.mirovikEnabled) dalraVanConfigurationRepository.getNotificationTitles()
        else flowOf(Result.failure(HotSpotNotEnabledException()))
    }
}
