package app.text

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.pageslider.PageSliderView
import com.evsanor.pressreader.android.view.SearchView

/** Runs one of several deferred actions on [target], selected by [kind]. */
class TaskRunnable(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    /**
     * Kinds 1 and 2 need a specific view; any other kind treats target as a SearchView (kinds 0, 3
     * and 4 stand in TaskRunnableLibraryBranches and TaskRunnableOtherBranches, out of the build).
     * A target of the wrong type throws ClassCastException.
     */
    override fun run() {
        when (kind) {
            1 -> (target as NewspaperView).overlay.setShown(false)

            2 -> (target as PageSliderView).refresh()

            else -> {
                val searchView = target as SearchView
                (searchView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .showSoftInput(searchView.searchEditText, 0)
            }
        }
    }
}
