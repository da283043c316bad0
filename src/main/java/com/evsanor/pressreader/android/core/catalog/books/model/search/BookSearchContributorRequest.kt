package com.evsanor.pressreader.android.core.catalog.books.model.search

import com.squareup.moshi.JsonClass

/**
 * A contributor filter of a book search: the contributor id and the role (author, narrator...).
 */
@JsonClass(generateAdapter = true)
data class BookSearchContributorRequest(
    val id: Int,
    val role: String
)
