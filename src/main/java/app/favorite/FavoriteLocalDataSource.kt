package app.favorite

import app.publication.Favorite
import kotlinx.coroutines.flow.Flow

/** The followed titles ("My publications") stored on the device. */
interface FavoriteLocalDataSource {
    fun getFavorites(): Flow<List<Favorite>>

    fun getFavorite(cid: String): Flow<Favorite?>

    suspend fun insertFavorite(favorite: Favorite)

    suspend fun saveFavorites(list: List<Favorite>)

    suspend fun deleteFavorite(cid: String)
}
