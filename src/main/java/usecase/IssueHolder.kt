package usecase

import app.categories.FavoriteCategoryRepository

/**
 * Follows or unfollows a publication: the favorite is added or removed in the repository.
 */
class IssueHolder(val repository: FavoriteCategoryRepository) {

    /** Makes the publication followed when [follow] is true, unfollowed otherwise; true when the change went through. */
    suspend operator fun invoke(cid: String, follow: Boolean): Boolean =
        if (follow) repository.addFavorite(cid) else repository.removeFavorite(cid)
}
