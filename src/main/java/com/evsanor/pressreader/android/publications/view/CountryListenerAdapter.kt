package com.evsanor.pressreader.android.publications.view

import catalog.Country
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter
import app.publications5.CountryAdapter

/**
 * Routes country clicks to onGroupSelected on the filter view's listener.
 */
class CountryListenerAdapter(
        val filterView: PublicationsFilterView
): CountryAdapter.OnCountryClickListener {
    override fun onCountryClick(country: Country, filter: NewspaperFilter) {
        filterView.listener?.onGroupSelected(country, filter)
    }
}
