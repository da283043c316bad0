package usecase

import app.categories.FavoriteCategoryRepository

/**
 * Holds nothing beyond the public repository; the class body is empty.
 */
class SubscriptionHolder(val repository: FavoriteCategoryRepository) {
}
