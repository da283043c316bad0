/*
 * Holds one highlight as an id, text, start and end locators, a color and a Long creation time.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
data class BookSingleHighlight(
	val id: String,
	val text: String,
	val start: Locator,
	val end: Locator,
	val color: HighlightColor,
	val createdAt: Long,
)
