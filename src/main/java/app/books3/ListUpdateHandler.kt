/*
 * Posts the related book groups to the details view model as a success resource with its flag set
 * to false. The list is passed through unchanged, and an empty list is posted as well.
 */
package app.books3

import app.books2.BookGroup
import app.access.Resource

class ListUpdateHandler(private val viewModel: BookDetailsViewModel) :
    Function1<List<BookGroup>, Unit> {
    override fun invoke(p1: List<BookGroup>) {
        viewModel.relatedGroups.postValue(
                Resource.Success(
                    p1,
                    false
                )
            )
    }
}
