/*
 * Local favorites source that hands every read and write straight to the FavoritesStore; reads
 * return flows from the store, while inserts and saves are suspend calls.
 */
package app.favorite

import app.catalog7.FavoritesStore
import kotlinx.coroutines.flow.Flow as ResultFlow
import app.publication.Favorite

internal class FavoriteRepositoryImpl(private val favoriteDao: FavoritesStore) : FavoriteLocalDataSource {

    override fun getFavorites(): ResultFlow<List<Favorite>> = favoriteDao.getFavorites()

    override fun getFavorite(cid: String): ResultFlow<Favorite?> = favoriteDao.observeFavorites(cid)

    override suspend fun insertFavorite(favorite: Favorite) = favoriteDao.insert(favorite)

    /**
     * Passes a new ArrayList copy, not the caller's list.
     */
    override suspend fun saveFavorites(list: List<Favorite>) = favoriteDao.saveFavorites(ArrayList(list))

    override suspend fun deleteFavorite(cid: String) { favoriteDao.fetchFavorite(cid) }
}
