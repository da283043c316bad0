package usecase

import app.categories.FavoriteCategoryRepository
import kotlinx.coroutines.flow.Flow

/**
 * Tells whether a publication is followed, as a flow that updates with the favorites.
 */
class SubscriptionHolder(val repository: FavoriteCategoryRepository) {

    operator fun invoke(cid: String): Flow<Boolean> = repository.getFavoriteItems(cid)
}
