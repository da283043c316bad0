/*
 * Keeps the configuration and notification titles in memory and fetches them from the remote
 * source only when the cache is empty. Each getter returns a one-item flow of the cached value
 * when one is held. Otherwise it returns a cold flow that calls the remote use case and maps the
 * DTO through ChannelUtils.mapResult with toModel. It stores any successful model in the cache as
 * the model passes. The cache fills only when that flow is collected, and the listener registered
 * in init can clear both fields.
 */
package app.norrevex

import app.dalravan.DalraVanConfigurationDto as DalraVanDto
import app.dalravan.NotificationTitlesDto
import app.dralalia.MirovikManager
import app.model.DalraVanConfigurationEntity
import app.model.NotificationTitlesEntity
import dalravan.DalraVanConfigurationRemoteDataSource
import dalravan.GetDalraVanConfigurationSuspend
import dalravan.GetNotificationTitlesSuspend
import flows.ChannelUtils
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEach

class DalraVanRepository(
    private val remote: DalraVanConfigurationRemoteDataSource,
    mirovikController: MirovikManager
) : ContentRepository {
    /**
     * These are public vars so that DalraVanResetListener can set them back to null.
     */
    var cachedConfiguration: DalraVanConfigurationEntity? = null
    var cachedTitles: NotificationTitlesEntity? = null

    init {
        // Passing this lets the listener clear both caches when the mirovik status reports true.
        mirovikController.observeStatus(DalraVanResetListener(this))
    }

    override suspend fun getDalraVanConfiguration(): Flow<Result<DalraVanConfigurationEntity>> {
        // The field is read once into a local, so the null check and the emitted value use the
        // same reference even if the listener clears the field in between.
        val cachedConfigCopy = cachedConfiguration
        return if (cachedConfigCopy != null) {
            flowOf(Result.success(cachedConfigCopy))
        } else {
            ChannelUtils.mapResult(
                { dto: DalraVanDto -> dto.toModel() },
                flow { emit(GetDalraVanConfigurationSuspend(remote)()) }
            ).onEach {
                val model = it.getOrNull()
                // A failed Result gives null here, so the cache stays empty and the next call goes
                // to the remote source again.
                if (model != null) {
                    cachedConfiguration = model
                }
            }
        }
    }

    override suspend fun getNotificationTitles(): Flow<Result<NotificationTitlesEntity>> {
        val cachedTitlesCopy = cachedTitles
        return if (cachedTitlesCopy != null) {
            flowOf(Result.success(cachedTitlesCopy))
        } else {
            ChannelUtils.mapResult(
                { dto: NotificationTitlesDto -> dto.toModel() },
                flow { emit(GetNotificationTitlesSuspend(remote)()) }
            ).onEach {
                val model = it.getOrNull()
                if (model != null) {
                    cachedTitles = model
                }
            }
        }
    }
}
