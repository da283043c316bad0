/*
 * One bookmark with a title, text and a Locator list. Every field has a default, so absent keys
 * fall back to empty values.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass
import io.jalbetix.androidsdk.publication.Locator

@JsonClass(generateAdapter = true)
data class BookSingleBookmark(
    val title: String = "",
    val text: String = "",
    val location: List<Locator> = emptyList()
)
