/*
 * Maps a book's id, highlight list and timestamp to the JSON keys in the annotations.
 */
package app.sync

import com.google.gson.annotations.SerializedName

import java.util.Date

class BookHighlights(
    @SerializedName(value = "bookId")
    private val bookId: Int = 0,
    @SerializedName(value = "highlights")
    val highlights: List<BookSingleHighlight> = emptyList(),
) {
    /**
     * Declared in the body rather than the constructor, so constructing this class in Kotlin
     * leaves it null.
     */
    @SerializedName(value = "timestamp")
    val timestamp: Date? = null
}
