/*
 * Throws NoArticlesForRadioException when the sections together hold no pages; this includes
 * having no sections, or having sections that are all empty.
 */
package app.issue.loader

import app.model2.PageNavigator
import com.evsanor.pressreader.android.radio.net.NoArticlesForRadioException

internal object NoArticlesValidator : (PageNavigator) -> Unit {

    override fun invoke(navigator: PageNavigator) {
        if (navigator.sections
                .sumBy { it.pages.size } == 0) {
            throw NoArticlesForRadioException()
        }
    }
}
