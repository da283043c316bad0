/*
 * Bundles the filter used, the newspapers as a Resource, and the country, category and language
 * lists into one immutable value.
 */
package com.evsanor.pressreader.android.publications.model

import app.access.Resource
import catalog.Category
import catalog.Country
import catalog.Language
import com.evsanor.pressreader.android.core.catalog.CatalogIssue as Newspaper
import com.evsanor.pressreader.android.core.catalog.NewspaperFilter

/**
 * Callers may omit regions, since it defaults to null; data class equality compares every field,
 * filter included.
 */
data class SearchResult(
    val filter: NewspaperFilter,
    val newspapers: Resource<List<Newspaper>>,
    val countries: List<Country>,
    val categories: List<Category>,
    val languages: List<Language>,
    val regions: RegionsInfo? = null
)
