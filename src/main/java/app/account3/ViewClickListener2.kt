package app.account3

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager

/**
 * One listener class serves many screens. The type decides how target is cast, so a type paired
 * with the wrong target throws ClassCastException. Types 1-3 and 5-9 (another version's flow
 * navigation, filter panel, featured items, settings, details and text-size screens; no caller of
 * this version hands them) are in ViewClickListener2OtherBranches.
 */
class ViewClickListener2(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
            0 -> {
                val fragment = target as AccountDetailsFragment
                fragment.sendAction(AccountAction.OpenManageAccountAction)
            }

            4 -> {
                val fragment = target as app.onboarding2.OnboardingFragment
                val recyclerView = fragment.getRecyclerViewFor(fragment.viewModel.sectionLiveData.value)
                val layoutManager = recyclerView?.layoutManager
                // Remembers the item in the middle of the visible range
                val middlePosition = if (recyclerView == null || layoutManager == null) null else
                when (layoutManager) {
                    is AlignedFlowLayoutManager -> {
                        val firstPosition = layoutManager.firstVisiblePosition
                        val positionSum = layoutManager.lastVisiblePosition + firstPosition
                        // Integer midpoint of the visible range, rounded down. First 4 and last 9
                        // give 6. With no visible items, both calls return NO_POSITION (-1),
                        // giving -1.
                        positionSum / 2
                    }

                    is GridLayoutManager -> {
                        val firstPosition = layoutManager.findFirstVisibleItemPosition()
                        val positionSum = layoutManager.findLastVisibleItemPosition() + firstPosition
                        positionSum / 2
                    }

                    else -> 0
                }
                val viewModel = fragment.viewModel
                if (middlePosition != null) {
                    viewModel.startPosition = middlePosition
                } else {
                    // A missing recycler view or layout manager falls back to the start of the
                    // list.
                    viewModel.startPosition = 0
                }
                viewModel.lastSearchQuery = null
                // Only Publications switches to its own search section. Any other section,
                // including none, goes to InterestsSearch.
                if (viewModel.sectionLiveData.value == app.discovery.DiscoveryType.Publications) {
                    viewModel.switchSection(app.discovery.DiscoveryType.PublicationsSearch)
                } else {
                    viewModel.switchSection(app.discovery.DiscoveryType.InterestsSearch)
                }
            }

            else -> {
                val window = target as android.widget.PopupWindow
                window.dismiss()
            }
        }
    }
}
