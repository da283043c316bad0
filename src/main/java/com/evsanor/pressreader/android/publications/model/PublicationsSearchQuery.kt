package com.evsanor.pressreader.android.publications.model

import app.catalog8.PublicationRepository

/**
 * One publications search as the search screen sends it: the text typed and the order the results
 * come in.
 */
data class PublicationsSearchQuery(
    val text: String,
    val sorting: PublicationRepository.SortOrder?
)
