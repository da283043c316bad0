/*
 * Wraps a highlight color's hex code string as a one-field JSON object.
 */
package com.evsanor.pressreader.android.publications.books.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HighlightColor(
	val hexColorCode: String
)
