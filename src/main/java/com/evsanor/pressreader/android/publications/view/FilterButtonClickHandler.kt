/*
 * Turns a filter button click into popup arguments and posts them through the view model's
 * observed state. The country and language popups get the shared filter plus the full country or
 * language list. Every other button carries only its own filter. The state is set back to null
 * straight after the arguments are posted.
 */
package com.evsanor.pressreader.android.publications.view

import android.view.View
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.catalog.filterpopup.BaseFilterArgs
import app.catalog.filterpopup.CountryFilterArgs
import app.catalog.filterpopup.LanguageFilterArgs
import app.catalog.filterpopup.SingleFilterArgs
import app.banner.FilterItem
import app.publications.hub.ViewModelSource as PublicationsViewModel
import app.publications.hub.ViewModelSource

class FilterButtonClickHandler(
        pagerController: PublicationsViewModel,
        val filter: NewspaperFilter,
        val categories: List<Country>,
        val subcategories: List<Language>
): FilterButtonsView.FilterButtonListener {

    val pagerController: ViewModelSource = pagerController

    override fun onFilterClicked(item: FilterItem, itemView: View) {
        val flow = pagerController.observeState()
        // Types 6 and 7 open the country and language popups; any other type uses the item's own filter
        val args: BaseFilterArgs = when (item.type) {
            6 -> CountryFilterArgs(filter, categories, itemView)
            7 -> LanguageFilterArgs(filter, subcategories, itemView)
            else -> SingleFilterArgs(item.filter, itemView)
        }

        // Setting null right after the args leaves the state empty once each click is handled,
        // rather than holding on to the last popup args.
        flow.setValue(args)
        pagerController.observeState().setValue(null)
    }
}
