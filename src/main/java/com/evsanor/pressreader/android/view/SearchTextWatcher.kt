/*
 * Keeps a SearchView in step with its text. After each edit it shows the close button only when
 * the text is non-empty and the progress indicator is not visible. It then passes the new text to
 * the listener, if one is set, and refreshes the icon state.
 */
package com.evsanor.pressreader.android.view

import android.text.Editable
import android.text.TextWatcher
import android.view.View

class SearchTextWatcher(private val searchView: SearchView) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        val str = s.toString()

        val searchClose = searchView.searchClose
        var visibility = View.GONE
        // Example: with text "ab" and the progress indicator showing, close stays GONE; with the
        // indicator hidden or invisible, close becomes VISIBLE.
        if (str.isNotEmpty() && searchView.progressIndicator.visibility != View.VISIBLE) {
            visibility = View.VISIBLE
        }

        searchClose.visibility = visibility

        searchView.listener?.onQueryChanged(str)

        searchView.updateIconState()
    }

    /**
     * Only afterTextChanged reacts; the other two callbacks are empty.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

}
