/*
 * Mutable JSON record tying a book id and a timestamp string to a BookPosition.
 */
package app.sync

import com.google.gson.annotations.SerializedName

data class BookReadingPosition(
    @SerializedName(value = "bookId")
    private var bookId: Int,
    @SerializedName(value = "position")
    var position: BookPosition,
    @SerializedName(value = "timestamp")
    var timestamp: String,
)
