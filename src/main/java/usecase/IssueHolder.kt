package usecase

import app.categories.FavoriteCategoryRepository

/**
 * Body is empty; the only member is the public repository.
 */
class IssueHolder(val repository: FavoriteCategoryRepository) {
}
