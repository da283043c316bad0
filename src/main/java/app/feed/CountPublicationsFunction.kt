/*
 * Moves the store's page index forward by the count that addNewPublications returns for the
 * history and the incoming list, then passes the list on unchanged.
 */
package app.feed

import app.model3.Publication2

class CountPublicationsFunction(private val owner: PublicationStore) : (List<Publication2>) -> List<Publication2> {
    override fun invoke(p1:List<Publication2>): List<Publication2> {
        val pageIndex = owner.pageIndex
        val perPage = owner.addNewPublications(owner.history, p1)
        // For example, pageIndex 20 and a returned count of 10 leave the index at 30.
        owner.pageIndex = pageIndex + perPage
        return p1
    }
}
