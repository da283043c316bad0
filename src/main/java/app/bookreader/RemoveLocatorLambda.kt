/*
 * Ignores its Unit input and returns the repository's fetchLocator Single for the view model's
 * book and the given locator.
 */
package app.bookreader

import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single

class RemoveLocatorLambda(
    private val viewModel: BookReaderViewModel,
    private val locator: Locator,
) : (Unit) -> Single<*> {
    override fun invoke(it: Unit): Single<*> =
        viewModel.bookReaderRepository.fetchLocator(viewModel.book, locator)
}
