/*
 * Passes the incoming string, with the view model's book, the captured locator list and the
 * optional locator, to the repository's searchLocators and returns its Single.
 */
package app.bookreader

import io.jalbetix.androidsdk.publication.Locator
import io.reactivex.Single

class SaveLocatorLambda(
    private val viewModel: BookReaderViewModel,
    private val locators: List<Locator>,
    private val locator: Locator?,
) : (String) -> Single<*> {
    override fun invoke(it: String): Single<*> =
        viewModel.bookReaderRepository.searchLocators(
            viewModel.book,
            locators,
            locator,
            it
        )
}
