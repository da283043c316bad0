/*
 * Handles a menu item click in one of two modes chosen by _id: with 0 it toggles full-screen
 * highlights in a NewspaperView, and any other value sorts a publications list by date. Each mode
 * casts constraint1 and constraint2 to its own types, so a mismatched pair throws
 * ClassCastException.
 */
package app.actions2

import android.view.KeyEvent
import menu.MenuAdapter
import app.ui2.MenuPopup as OptionsPopup
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class HighlightToggleOrFilterAction(
	val constraint1: KeyEvent.Callback,
	val constraint2: Any,
	val _id: Int,
) : MenuAdapter.OnItemClickListener
{

	override fun onItemClick(which: Int)
	{
		when (_id)
		{
			0 ->
			{
				val view = constraint1 as NewspaperView
				val viewState = constraint2 as OptionsPopup

				view.dismissDialogAndRefresh(viewState)
				val settings = view.settings
				// The flag is flipped in memory first and then persisted under
				// show_highlight_full_screen, so the stored value matches the new in-memory one.
				settings.showHighlightFullScreen = !settings.showHighlightFullScreen
				settings.prefs.edit()
					.putBoolean("show_highlight_full_screen", settings.showHighlightFullScreen)
					.apply()
				// Redraws the current page so the new setting shows; nothing is redrawn when no
				// render view exists.
				view.currentRenderView?.invalidate()
			}

			else ->
			{
				val toolbar = constraint1 as PublicationsListToolbar
				val filter = constraint2 as NewspaperFilter

				toolbar.optionsPopup?.dismiss()
				filter.setSort(NewspaperFilter.SortOption.Date)
				toolbar.updateFilter(filter)
				toolbar.detailsListener?.onFilterChanged(filter)
			}
		}
	}
}
