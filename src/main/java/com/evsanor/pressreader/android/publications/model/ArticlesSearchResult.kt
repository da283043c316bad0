package com.evsanor.pressreader.android.publications.model

import hub.items.HubEntry

/**
 * The article entries found so far for a search: every page loaded, where the newest page starts
 * ([startOffset]), and the query text.
 */
data class ArticlesSearchResult(
    val items: List<HubEntry>,
    val startOffset: Int,
    val query: String?
)
