/*
 * Relays suggestion taps, with their name and recent flag, and clear taps to
 * SearchSuggestionsView's clickedListener; both are ignored while it is null.
 */
package com.evsanor.pressreader.android.publications.view

import app.publications5.SearchSuggestionsAdapter

class SuggestionsListenerAdapter(val suggestionsView: SearchSuggestionsView) : SearchSuggestionsAdapter.SuggestionListener {
    override fun onSuggestionClick(name: String, isRecent: Boolean) {
        suggestionsView.clickedListener?.onSuggestionClicked(name, isRecent)
    }

    override fun onClearClick() {
        suggestionsView.clickedListener?.onClearClicked()
    }
}
