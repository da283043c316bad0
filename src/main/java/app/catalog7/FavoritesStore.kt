/*
 * Declares data access for Favorite rows: a flow matched by query, a flow of all favorites, and
 * suspend save, fetch-by-id and delete-all. FavoritesSync replaces everything stored with the
 * given list.
 */
package app.catalog7

import dao.BaseDao
import kotlinx.coroutines.flow.Flow as Stream
import app.publication.Favorite

interface FavoritesStore : BaseDao<Favorite> {
    fun observeFavorites(query: String): Stream<Favorite?>

    fun getFavorites(): Stream<List<Favorite>>

    suspend fun saveFavorites(favorites: ArrayList<Favorite>)

    suspend fun fetchFavorite(id: String): Favorite?
    suspend fun deleteAllFavorites()

    object FavoritesSync {
        /**
         * Deletes all stored favorites, then inserts [favorites].
         */
        @JvmStatic
        suspend fun syncFavorites(dao: PublicationDaoImpl, favorites: List<Favorite>) {
            // Deletion runs first, so an empty list leaves the store empty.
            dao.deleteAllFavorites()
            (dao as FavoritesStore).insert(*favorites.toTypedArray())
        }
    }
}
