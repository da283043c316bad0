package app.account3

import android.view.View
import android.widget.SeekBar
import com.evsanor.pressreader.android.flow.base.FlowFragment
import com.evsanor.pressreader.android.reading.nativeflow.ArticleDetailsView
import services.ServiceLocator

/**
 * ViewClickListener2's types 1-3 and 5-9, moved out unchanged: they drive another version's classes
 * (FlowNavigation, FilterPanelFragment, featured.ClickableItem, velmelio.SettingsFragment,
 * app.reader.DetailsFragment, ArticleDetailsView.handleClick, TextSizeHelper, TextSettingsPanel)
 * that this version has no class of the same meaning for. Kept out of the build (README, left-out list).
 */
class ViewClickListener2OtherBranches(
    val type: Int,
    val target: Any
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (type) {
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
        }
    }
}
