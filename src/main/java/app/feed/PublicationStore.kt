/*
 * Holds a publication picker's state: a feed filled page by page from a 50-entry publication
 * cache, plus selected and pinned picks. loadFeed searches the cache with the current query and
 * page, sorted by relevance, and appends only unseen results to allPublications. loadFeed itself
 * never changes searchQuery or pageIndex. Several properties are second names for the same list
 * objects, so a change made through one shows in the other.
 */
package app.feed

import app.catalog8.CacheSize
import app.catalog8.PublicationRepository
import app.model3.Publication2 as Publication

import io.reactivex.Single
import io.reactivex.internal.operators.single.SingleMap
import com.evsanor.pressreader.android.core.Service

class PublicationStore(val service: Service) {
    val cache = PublicationRepository(CacheSize(50))
    val allPublications = arrayListOf<Publication>()
    val publicationList = allPublications

    val selectedPublications = mutableListOf<Publication>()
    val selectedList = selectedPublications
    val pinnedPublications = mutableListOf<Publication>()
    /**
     * Same list object as pinnedPublications: the picks made while searching, which the search's
     * end moves into the selected list.
     */
    val removedPublications = pinnedPublications

    var searchQuery: String = ""
    val pageSize = 50
    var pageIndex = 0

    val history = mutableListOf<Publication>()

    fun isSelected(publication: Publication, pinned: Boolean): Boolean {
        return when {
            // While pinning, a publication counts as chosen if it is in either list.
            pinned -> (pinnedPublications.contains(publication) || selectedPublications.contains(publication))
            else -> selectedPublications.contains(publication)
        }
    }

    fun loadFeed() = SingleMap(
            @Suppress("UNCHECKED_CAST")
            (cache.searchPublications(service, searchQuery, pageIndex, PublicationRepository.SortOrder.Relevance) as Single<List<Publication>>)
    ) { publications: List<Publication> ->
        addNewPublications(allPublications, publications)
    }

    fun updateSelection(pinned: Boolean, publication: Publication, state: Boolean) {
        if (pinned) {
            if (state) {
                pinnedPublications.add(publication)
            } else {
                // Unpinning also drops the publication from the selected list, but pinning never
                // adds it there.
                pinnedPublications.remove(publication)
                if (selectedPublications.contains(publication)) {
                    selectedPublications.remove(publication)
                }
            }
        } else {
            if (state) {
                selectedPublications.add(publication)
            } else {
                selectedPublications.remove(publication)
            }
        }
    }

    // Adds the publications not yet in dest and returns how many were added.
    internal fun addNewPublications(dest: MutableList<Publication>, pubs: List<Publication>): Int {
        // dest is checked after each add, so repeats inside pubs count once. For example, dest [A]
        // and pubs [A, B, B] adds B and returns 1. An empty pubs returns 0.
        return pubs.map { p ->
            var add = 0

            if (dest.contains(p)) {

            } else {
                dest.add(p)
                add += 1
            }

            add
        }.sum()
    }
}
