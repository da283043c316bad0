package app.account3

import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.onboarding.layout.AlignedFlowLayoutManager
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import services.ServiceLocator

/**
 * One listener class serves many screens. The type decides how target is cast, so a type paired
 * with the wrong target throws ClassCastException.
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

            1 -> {
                val fragment = target as FlowFragment
                FlowFragment.navigateTo(fragment, app.reader.toolbar.FlowNavigation.Destination.Radio)
            }

            2 -> {
                val fragment = target as app.ui4.FilterPanelFragment
                fragment.setFilterPanelVisible(false)
            }

            3 -> {
                val item = target as featured.ClickableItem
                // Requires a non-null view; a null one throws here.
                item.clickListener?.onItemClick(view!!)
            }

            4 -> {
                val fragment = target as app.onboarding2.CatalogFragment
                val recyclerView = fragment.getRecyclerViewFor(fragment.getViewModel().sectionLiveData.value)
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
                val viewModel = fragment.getViewModel()
                if (middlePosition != null) {
                    viewModel.insertPosition = middlePosition
                } else {
                    // A missing recycler view or layout manager falls back to the start of the
                    // list.
                    viewModel.insertPosition = 0
                }
                viewModel.lastSearchQuery = null
                // Only Publications switches to its own search section. Any other section,
                // including none, goes to InterestsSearch.
                if (viewModel.sectionLiveData.value == app.discovery.CatalogSection.Publications) {
                    viewModel.switchSection(app.discovery.CatalogSection.PublicationsSearch)
                } else {
                    viewModel.switchSection(app.discovery.CatalogSection.InterestsSearch)
                }
            }

            5 -> {
                val fragment = target as velmelio.SettingsFragment
                fragment.submitAction(velmelio.SettingsAction.CloseClicked)
            }

            6 -> {
                val fragment = target as app.reader.DetailsFragment
                val activity = fragment.activity
                activity?.onBackPressed()
            }

            7 -> ArticleDetailsView.handleClick(target as ArticleDetailsView)

            8 -> {
                val bar = target as SeekBar
                `is`.TextSizeHelper.refresh()
                // Centres the bar on a zero delta. A max of 10 gives a half range of 5, so a delta
                // of -2 shows as progress 3.
                val halfRange = (bar.max + 1) / 2
                bar.progress = ServiceLocator.getInstance().userSettings.textSizeDelta + halfRange
            }

            9 -> (target as app.feed2.TextSettingsPanel).toggle()

            else -> {
                val window = target as app.ui2.ContextMenuPopup
                window.dismiss()
            }
        }
    }
}
