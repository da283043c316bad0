/*
 * Ties a BookPosition to a book id and a timestamp string, all required.
 */
package com.evsanor.pressreader.android.core.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BookReadingPosition(
    val bookId: Int,
    val position: BookPosition,
    val timestamp: String
)
