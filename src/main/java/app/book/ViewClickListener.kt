package app.book

import android.view.View
import com.evsanor.pressreader.android.mylibrary.FilterListAdapter
import com.evsanor.pressreader.android.view.SearchView

/**
 * Click handler shared by several views; [type] selects which one it serves.
 */
class ViewClickListener : View.OnClickListener {
    val type: Int
    val owner: Any?
    val target: Any?

    constructor(type: Int, owner: Any?, target: Any?) {
        this.type = type
        this.owner = owner
        this.target = target
    }

    override fun onClick(view: View) {
        when (type) {
            // Type 0: a row of the my-library filter panel (FilterListAdapter, its OpenRequest
            // entry) shows pressed. The filter selection that follows in the first commit reads
            // another version's panel model (ViewClickListenerOtherBranches).
            0 -> {
                owner as FilterListAdapter
                target as OpenRequest
                view.isPressed = true
            }
            else -> {
                // Any other type: owner is a SearchView and target a no-argument callback.
                val searchView = owner as SearchView
                @Suppress("UNCHECKED_CAST")
                val clickListener = target as () -> Any?
                searchView.searchEditText.clearFocus()
                searchView.hideKeyboard()
                searchView.post { searchView.updateIconState() }
                // The text is cleared after focus and keyboard are dropped, so the callback runs
                // with an empty field.
                searchView.searchEditText.setText("")
                clickListener()
            }
        }
    }
}
