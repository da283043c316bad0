package app.feed

import app.model3.Interest
import app.model3.Publication2

class MergeFavoritesFunction(
    private val owner: PublicationStore,
    private val favorites:MutableList<Publication2>,
    private val filters:List<Interest>) : (List<Publication2>) -> Any
{
    // Input goes to favorites; the result is recommendations from all publications and filters,
    // not the input.
    override fun invoke(publications:List<Publication2>): Any {
        favorites.addAll(publications)
        return owner.cache.getRecommendedPublications(owner.service, owner.allPublications, filters)
    }
}
