package app.favorite

import app.catalog7.FavoritesStore
import app.flow.ResultFlow
import app.publication.Favorite

/**
 * Local favorites source. Each call hands straight to the store, with no caching, mapping or
 * checks added here.
 */
internal class FavoriteRepositoryImpl(private val favoriteDao: FavoritesStore) : FavoriteLocalDataSource {

    override fun getFavorites(): ResultFlow<List<Favorite>> = favoriteDao.getFavorites()

    override fun observeFavorite(cid: String): ResultFlow<Favorite> = favoriteDao.observeFavorites(cid)

    override suspend fun addFavorite(favorite: Favorite) = favoriteDao.insertFavorites(favorite)

    override suspend fun addFavorites(list: ArrayList<Favorite>) = favoriteDao.saveFavorites(list)

    override suspend fun removeFavorite(cid: String) = favoriteDao.fetchFavorite(cid)
}
