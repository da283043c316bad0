/*
 * Keeps an in-memory map from publication cid to night-edition value, which is refilled each time
 * a custom catalog finishes loading. On construction it starts a loader with itself as payload and
 * subscribes to catalog-loaded events. Each event keeps only the publications with a non-empty
 * night edition, stores them as JSON in shared preferences, and then refills the map.
 */
package catalog

import android.content.SharedPreferences
import app.access.LatchReleaseOrNightLoader
import app.account3.DispatchConsumer
import io.reactivex.Completable
import logging.Logger
import app.rx.SubjectHolder
import io.reactivex.disposables.CompositeDisposable
class NightEditionRepository(val storage: NightEditionStorage) {

    val cache = LinkedHashMap<String, String>()

    init {
        val d = CompositeDisposable()
        d.add(Completable.fromAction(LatchReleaseOrNightLoader(1, this)).subscribe({}, { Logger.e(it) }))
        val catalogEvents = SubjectHolder.listen(ServiceCatalog.CustomCatalogLoadedEvent::class.java)
        d.add(catalogEvents.subscribe(DispatchConsumer(3) { event ->
            val task = event as ServiceCatalog.CustomCatalogLoadedEvent
            val editions = ArrayList<ServiceCatalog.Publication>()
            for (edition in task.publications) {
                if (edition.nightEdition.length > 0) {
                    editions.add(edition)
                }
            }
            val preferences: SharedPreferences = storage.context.getSharedPreferences("NightEditionStorage", 0)
            val editor = preferences.edit()
            editor.putString("data", storage.gson.toJson(editions))
            editor.apply()
            populate(editions)
        }))
    }

    fun populate(editions: List<ServiceCatalog.Publication>) {
        // Clearing first removes cids that are missing from the new list, and a repeated cid keeps
        // its last value.
        cache.clear()
        for (edition in editions) {
            cache[edition.cid] = edition.nightEdition
        }
    }
}
