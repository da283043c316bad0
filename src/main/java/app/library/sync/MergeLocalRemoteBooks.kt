/*
 * Reconciles local library books with the remote list: local books with no remote match are
 * deleted, and remote ids not held locally are returned for download alongside the unchanged
 * remote list.
 */
package app.library.sync

import app.books2.MyLibraryBookSingleItem
import bookitems.MyLibraryBookItem as MyLibraryBook

internal object MergeLocalRemoteBooks : (
    List<MyLibraryBook>,
    List<MyLibraryBookSingleItem>
) -> Pair<List<MyLibraryBookSingleItem>, Set<String>> {
    override fun invoke(
        local: List<MyLibraryBook>,
        remote: List<MyLibraryBookSingleItem>
    ): Pair<List<MyLibraryBookSingleItem>, Set<String>> {
        // A local book whose book is null never matches, so it is deleted.
        local.forEach { localBook ->
            val exists = remote.any { book ->
                localBook.book?.cid == book.bookId.toString()
            }

            if (!exists) {
                localBook.delete()
            }
        }

        val existingCids = local.mapTo(mutableSetOf()) { it.cid }
        // Example: remote ids 1 and 2 with local cid "2" give a download set of {"1"}.
        val downloadCids = remote
            .mapTo(mutableSetOf()) { it.bookId.toString() }
            .filter { it !in existingCids }
            .toSet()

        return remote to downloadCids
    }
}
