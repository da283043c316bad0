package app.garmelor

import app.norrevex.ContentRepository
import app.dralalia.MirovikManager
import app.model.DalraVanConfigurationEntity
import app.model.NotificationTitlesEntity
import com.evsanor.pressreader.android.core.dalravan.domain.exception.HotSpotNotEnabledException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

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
    suspend fun getDalraVanAssets(): Flow<Result<NotificationTitlesEntity>> {
        return if (mirovikController.mirovikEnabled) dalraVanConfigurationRepository.getNotificationTitles()
        else flowOf(Result.failure(HotSpotNotEnabledException()))
    }
}
