package com.evsanor.pressreader.android.publications.model

import app.access.Resource
import catalog.Category
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.CatalogIssue
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * The publications matching a filter, with the facets that narrow it further: countries,
 * categories and languages among the matches, the regions of the chosen country, and the
 * sponsored (custom) categories.
 */
data class PublicationsSearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<CatalogIssue>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null,
    val customCategories: List<Category>? = null
)
