/*
 * Swaps one related group for its refreshed version. When the current related groups hold a
 * success, every entry equal to the original item is replaced, and the new list is posted as a
 * success. A null or non-success state leaves the groups untouched.
 */
package app.books3

import app.books2.BookGroup
import app.access.Resource

class ReplaceItemAction(private val viewModel: BookDetailsViewModel, private val item: BookGroup) :
    Function1<BookGroup, Unit> {
    override fun invoke(newGroup: BookGroup) {
        viewModel.relatedGroups.value?.run {
            if (this is Resource.Success) {
                val updated = ArrayList(data.map {
                    // The match uses ==, so all entries equal to item are replaced, not only the
                    // first.
                    if (it == item) {
                        return@map newGroup
                    }
                    return@map it
                })
                viewModel.relatedGroups.postValue(Resource.Success(updated, false))
            }
        }
    }
}
