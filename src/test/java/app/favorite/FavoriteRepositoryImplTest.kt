/*
 * Takes the favorites local data source from the app component and checks, inside runBlocking,
 * three rules: inserting the same id twice keeps one entry, saveFavorites replaces the whole
 * stored list, and deleteFavorite removes a single id. The stored list is read at the start and
 * written back in finally, so the app's followed titles survive the test.
 */
package app.favorite

import app.component.AppComponent
import app.component.ComponentHolder
import app.publication.Favorite
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Followed titles ("My publications") in the app graph's favorites store: follow, replace from the server list, unfollow. */
@RunWith(RobolectricTestRunner::class)
class FavoriteRepositoryImplTest {

    @Test
    fun followedTitlesAreStoredReplacedAndRemoved() = runBlocking {
        RuntimeEnvironment.getApplication()
        val local = (ComponentHolder.Singleton.instance as AppComponent).localStoreFactory.get() as FavoriteLocalDataSource
        val before = local.getFavorites().first()
        // Starting from an empty list keeps the exact-list asserts below independent of any
        // favorites that earlier tests left behind.
        local.saveFavorites(emptyList())
        try {
            local.insertFavorite(Favorite("1001"))
            local.insertFavorite(Favorite("1001"))
            assertEquals(listOf("1001"), local.getFavorites().first().map { it.cid })
            assertEquals("1001", local.getFavorite("1001").first()?.cid)

            // A fetched server list replaces the stored one.
            local.saveFavorites(listOf(Favorite("2002"), Favorite("3003")))
            // Compared as sets, so the order in which the store returns the two entries does not
            // matter.
            assertEquals(setOf("2002", "3003"), local.getFavorites().first().map { it.cid }.toSet())
            assertNull(local.getFavorite("1001").first())

            local.deleteFavorite("2002")
            assertEquals(listOf("3003"), local.getFavorites().first().map { it.cid })
        } finally {
            // the followed titles as they were
            local.saveFavorites(before)
        }
    }
}
