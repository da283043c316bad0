/*
 * Maps a book's id, bookmark list and optional timestamp to the JSON keys named in the
 * annotations.
 */
package app.sync

import com.google.gson.annotations.SerializedName

import java.util.Date

data class BookBookmarks(
    @SerializedName(value = "bookId")
    private val bookId: Int = 0,
    @SerializedName(value = "bookmarks")
    val bookmarks: List<BookSingleBookmark> = emptyList(),
    @SerializedName(value = "timestamp")
    val timestamp: Date? = null,
)
