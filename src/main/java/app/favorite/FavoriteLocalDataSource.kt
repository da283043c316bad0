package app.favorite

import app.publication.Favorite
import kotlinx.coroutines.flow.Flow

/**
 * The favourite publications kept on the device.
 */
interface FavoriteLocalDataSource {
    fun getFavorites(): Flow<List<Favorite>>

    fun observeFavorite(cid: String): Flow<Favorite?>

    suspend fun addFavorite(favorite: Favorite)

    suspend fun addFavorites(list: ArrayList<Favorite>)

    suspend fun removeFavorite(cid: String)
}
