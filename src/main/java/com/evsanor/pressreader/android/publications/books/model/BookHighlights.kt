/*
 * Holds a highlight list that defaults to empty. It is a plain class, so equality is by identity.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BookHighlights(
    val highlights: List<BookSingleHighlight> = emptyList()
)
