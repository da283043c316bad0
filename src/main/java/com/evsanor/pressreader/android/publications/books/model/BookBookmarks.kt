/*
 * Wraps a bookmark list that defaults to empty when absent.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookBookmarks(
    val bookmarks: List<BookSingleBookmark> = emptyList()
)
