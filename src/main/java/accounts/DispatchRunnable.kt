package accounts

import app.search.ui.ClearHistoryItem

/**
 * Type 0 expects a TrialSignInPresenter target and ends its loading state. Any other type expects
 * a ClearHistoryItem.
 */
class DispatchRunnable(val type: Int, val target: Any) : io.reactivex.functions.Action {

    override fun run() {
        when (type) {
            0 -> (target as TrialSignInPresenter).setEffect(ScreenEvent.LoadingEffect(false))
            else -> {
                val binding = (target as ClearHistoryItem).binding
                val searchView = binding.searchView
                if ((!searchView.isExpanded || searchView.queryInput.isFocused) && searchView.queryInput.isFocused) {
                    val view = binding.searchView
                    // Suggestions are hidden only while their popup is showing.
                    if (view.queryInput.isPopupShowing) {
                        view.hideSuggestions(true)
                    }
                }
            }
        }
    }
}
