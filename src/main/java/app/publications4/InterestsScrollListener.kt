package app.publications4

import androidx.recyclerview.widget.RecyclerView
import app.remote.CommonUtils
import com.evsanor.pressreader.android.publications.view.SearchResultsInterestsView

/** Dragging the interests results closes the search keyboard, so the results can be seen. */
class InterestsScrollListener(private val view: SearchResultsInterestsView) : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            CommonUtils.hideKeyboard(view)
        }
    }
}
