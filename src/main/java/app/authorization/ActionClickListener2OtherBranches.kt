package app.authorization

import android.view.View
import app.publications2.PublicationsIssuesFragment
import app.reader.toolbar.ToolbarItemView
import com.evsanor.pressreader.android.hc.R
import com.evsanor.pressreader.android.newspaperview.PageViewToolbar
import com.evsanor.pressreader.android.publications.view.PublicationsHeaderView

/**
 * ActionClickListener2's kinds 0, 3, 6 and 7, moved out unchanged: they read another version's
 * members (AuthorizationFragment.showStep, PageViewToolbar.onToolClick with ToolbarItemView.Type,
 * PublicationsIssuesFragment.publicationsIssuesViewModel, PublicationsHeaderView listener's
 * onHeaderClick), and nothing hands ActionClickListener2 these kinds. Kept out of the build
 * (README, left-out list).
 */
class ActionClickListener2OtherBranches(val actionId: Int,
                                        val target: Any
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            0 -> {
                (target as AuthorizationFragment).showStep(2, false)
            }
            3 -> {
                val toolbar = target as PageViewToolbar
                toolbar.onToolClick(ToolbarItemView.Type.Bookmarks, toolbar.findViewById(R.id.tools_bookmark))
            }
            6 -> {
                val viewModel = (target as PublicationsIssuesFragment).publicationsIssuesViewModel
                viewModel.loadIssues(viewModel.state.filter.value)
            }
            7 -> {
                (target as PublicationsHeaderView).listener?.onHeaderClick()
            }
        }
    }
}
