package app.articlecomments

import com.evsanor.pressreader.android.core.ServiceManager
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/**
 * Keeps the signed-in user's data set (the collections of the current service) in step with the
 * server: sync(true) always loads it, sync(false) and refresh() only while no load has succeeded.
 */
class UserDataSetController(
    private val serviceManager: ServiceManager,
    private val collectionsRepository: CollectionsRepository
) {
    @Volatile private var synced = false

    fun sync(force: Boolean): Completable = Completable.defer {
        val service = serviceManager.currentService
        if ((synced && !force) || service == null) Completable.complete()
        else collectionsRepository.loadCollections(service).ignoreElement().doOnComplete { synced = true }
    }

    fun refresh() {
        sync(false).onErrorComplete().subscribeOn(Schedulers.io()).subscribe()
    }
}
