/*
 * Handles a menu item click in one of two modes picked by _id: 0 flips the stored smart zoom
 * preference of a NewspaperView, and any other value sorts a publications list by title.
 * constraint1 and constraint2 are cast per mode, so a mismatched pair throws ClassCastException.
 */
package app.actions2

import android.view.KeyEvent
import menu.MenuAdapter
import app.ui2.MenuPopup as OptionsPopup
import com.evsanor.pressreader.android.NewspaperView
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import com.evsanor.pressreader.android.publications.view.PublicationsListToolbar

class ZoomToggleOrFilterAction(
	val constraint1: KeyEvent.Callback,
	val constraint2: Any,
	val _id: Int
) : MenuAdapter.OnItemClickListener
{

	override fun onItemClick(
		which: Int
	)
	{
		when (_id)
		{
			0 ->
			{
				val view = constraint1 as NewspaperView
				val viewState = constraint2 as OptionsPopup

				view.dismissDialogAndRefresh(viewState)
				val settings = view.settings
				// A missing key reads as true, so the first toggle stores false; after that, each
				// click inverts the stored value.
				val smartZoomAlreadySet = settings.prefs.getBoolean("smart_zoom", true)
				settings.prefs.edit()
					.putBoolean("smart_zoom", !smartZoomAlreadySet)
					.apply()
				view.currentRenderView?.invalidate()
			}

			else ->
			{
				val toolbar = constraint1 as PublicationsListToolbar
				val filter = constraint2 as NewspaperFilter

				toolbar.optionsPopup?.dismiss()
				filter.setSort(NewspaperFilter.SortOption.Title)
				toolbar.updateFilter(filter)
				toolbar.detailsListener?.onFilterChanged(filter)
			}
		}
	}
}
