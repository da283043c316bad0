/*
 * Loads a hub section through CatalogCache for a fresh service whose stored catalog is marked up
 * to date, so the titles come from the local newspapers table and not from a new load. The test
 * writes update times and the current language into shared prefs, inserts two titles rated 1 and
 * 9, and builds an all-mode filter for the service sorted by title. It then polls the main looper
 * until the callback delivers. Beta, rated 9, comes before Alpha, rated 1. The @After step clears
 * the cache's subscriptions, the service's rows and prefs, its catalog updater and the service
 * itself, since all of these outlive the test.
 */
package app.catalog5

import android.os.Looper
import app.access.Resource
import app.di4.AppContainer
import catalog.CatalogManager
import catalog.CatalogUpdater
import com.evsanor.pressreader.android.core.Service
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A hub section's titles as the hub's loader (CatalogCache) hands them on: the stored titles, rated first. */
@RunWith(RobolectricTestRunner::class)
class HubSectionLoadTest {
    private val service = Service.create("da2-hub", "Hub", null, null, "ann", "7", Service.ActivationTypes.Explicit, "act")
    private val cache = CatalogCache(AppContainer.instance().mirovikManager)

    @After
    fun restore() {
        cache.disposables.clear()
        // Deletes only rows whose service_id matches this service, leaving other services' stored
        // titles in place.
        AppContainer.getInstance().networkConfig.writableDatabase.delete("newspapers", "service_id=" + service.id, null)
        CatalogManager.catalogs.remove(service.id)
        AppContainer.getInstance().settings.prefs.edit().remove("CatalogUpdateDate_" + service.id)
            .remove("ITEMS_UPDATE_DATE_LANGUAGE_" + service.id).remove("ItemsUpdateDate_" + service.id).apply()
        AppContainer.instance().serviceManager().removeService(service.name, true)
    }

    @Test
    fun sectionTitlesComeByRating() {
        // a new service has no catalog updater yet (an earlier test's service may have had this id)
        CatalogManager.catalogs.remove(service.id)
        // the stored catalog is fresh, so looking it up starts no load
        AppContainer.getInstance().settings.prefs.edit().putLong("CatalogUpdateDate_" + service.id, System.currentTimeMillis())
            .putLong("ItemsUpdateDate_" + service.id, System.currentTimeMillis())
            .putString("ITEMS_UPDATE_DATE_LANGUAGE_" + service.id, CatalogUpdater.getCurrentLanguage()).apply()
        // Worked case: the indexes give cids "da20" and "da21", and both rows get service.id so
        // the filter's service finds them.
        val titles = listOf("Alpha" to 1, "Beta" to 9).mapIndexed { i, (name, rate) ->
            CatalogIssue().apply { id = service.id; cid = "da2$i"; title = name; rating = rate }
        }
        AppContainer.instance().sessionStore.insertNewspapers(AppContainer.getInstance().networkConfig.writableDatabase, titles)
        // a section the hub configures by title
        val filter = NewspaperFilter(NewspaperFilter.Mode.All)
        filter.setService(service)
        filter.setSort(NewspaperFilter.SortOption.Title)

        var loaded: Resource<List<CatalogIssue>>? = null
        cache.get(filter) { loaded = it }
        // Polls for at most 250 rounds of 20 ms, about five seconds, running main-looper tasks
        // each round so the callback can deliver.
        for (i in 0 until 250) {
            shadowOf(Looper.getMainLooper()).idle()
            if (loaded != null) break
            Thread.sleep(20)
        }

        // A null or non-success result fails the cast, so a timeout or load error ends the test
        // here.
        assertEquals(listOf("Beta", "Alpha"), (loaded as Resource.Success).data.map { it.title })
    }
}
