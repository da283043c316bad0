package app.feed

import app.model3.Publication2

/**
 * Appends to the store's full list and passes the input through unchanged.
 */
class AddPublicationsFunction(private val owner: PublicationStore) : (List<Publication2>) -> List<Publication2> {
    override fun invoke(p1: List<Publication2>): List<Publication2> {
        owner.allPublications.addAll(p1)
        return p1
    }
}
