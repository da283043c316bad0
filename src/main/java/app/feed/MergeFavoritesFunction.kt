/*
 * Adds the incoming publications to the caller's favorites list, then switches to the cache's
 * recommended-publications Single for the store's service, all publications and filters. The
 * incoming list itself is not emitted downstream.
 */
package app.feed

import app.model3.Interest
import app.model3.Publication2
import io.reactivex.SingleSource
import io.reactivex.functions.Function

class MergeFavoritesFunction(
    private val owner: PublicationStore,
    private val favorites:MutableList<Publication2>,
    private val filters:List<Interest>) : Function<List<Publication2>, SingleSource<List<Publication2>>>
{
    override fun apply(publications:List<Publication2>): SingleSource<List<Publication2>> {
        favorites.addAll(publications)
        return owner.cache.getRecommendedPublications(owner.service, owner.allPublications, filters)
    }
}
