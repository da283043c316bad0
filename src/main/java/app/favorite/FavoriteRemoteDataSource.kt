package app.favorite

import app.library.dto.FavoriteDto

/**
 * The user's favourite publications on the server ("my newspapers").
 */
interface FavoriteRemoteDataSource {
    suspend fun getFavorites(): Result<List<FavoriteDto>>

    suspend fun addFavorite(favoriteId: String): Result<Unit>

    suspend fun removeFavorite(favoriteId: String): Result<Unit>
}
