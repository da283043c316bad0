package com.evsanor.pressreader.android.publications.model

/** One publication cell (HubItemView.Publication) per newspaper, in order. */
fun toHubItemViewPublications(newspapers: List<HubItem.Newspaper>): List<HubItemView<*>> =
    newspapers.map { HubItemView.Publication(it) }
