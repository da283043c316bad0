/*
 * Appends each incoming batch to the store's allPublications and passes the same list on
 * unchanged.
 */
package app.feed

import app.model3.Publication2
import io.reactivex.functions.Function

class AddPublicationsFunction(private val owner: PublicationStore) : Function<List<Publication2>, List<Publication2>> {
    override fun apply(p1: List<Publication2>): List<Publication2> {
        owner.allPublications.addAll(p1)
        return p1
    }
}
