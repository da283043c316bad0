/*
 * Reacts when a home feed section is picked from the article search results: the view switches to
 * that section, then the view model's homeFeed is set back to null.
 */
package app.publications4

import androidx.lifecycle.Observer
import com.evsanor.pressreader.android.publications.view.SearchResultsArticlesView
import com.evsanor.pressreader.android.reading.nativeflow.model.HomeFeedSection

class SearchArticlesSectionObserver(private val view: SearchResultsArticlesView) : Observer<HomeFeedSection?> {
    override fun onChanged(it: HomeFeedSection?) {
        it?.let {
            with(view) {
                onSectionSelected(it)
                with(viewModelRef.get()) {
                    // This observer ignores null values, so the reset does not loop back; if
                    // viewModelRef yields null, the reset is skipped.
                    this?.homeFeed?.setValue(null)
                }
            }
        }
    }
}
