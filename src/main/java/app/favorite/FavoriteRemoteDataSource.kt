package app.favorite

import app.library.dto.FavoriteDto

/** The followed titles ("My publications") of the signed-in account on the server. */
interface FavoriteRemoteDataSource {
    suspend fun loadFavorites(): Result<List<FavoriteDto>>

    suspend fun postFavorite(favoriteId: String): Result<Unit>

    suspend fun deleteFavorite(favoriteId: String): Result<Unit>
}
