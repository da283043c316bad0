package com.evsanor.pressreader.android.publications.model

import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/** One region choice of a country: its title, how many publications it has, and the filter narrowed to it. */
data class Region(val title: String?, val itemsCount: Int, val filter: NewspaperFilter)
