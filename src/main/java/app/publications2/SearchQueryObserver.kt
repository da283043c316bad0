/*
 * Clears the view model's title once a non-empty query arrives; null or empty queries change
 * nothing.
 */
package app.publications2

class SearchQueryObserver(private val fragment: SearchFragment) :
    Function1<String?, Unit> {

    override fun invoke(query: String?) {
        if (!query.isNullOrEmpty()) {
            fragment.viewModel.title.value = null
        }
    }
}
